/*
 * Builds the home screen: a horizontal strip fed by the carousel request, a weather line, and two
 * icon grids whose taps open pages on the parent fragment. The presenter reports back through
 * Success with carousel items, GetTQSuccess with forecast days and Failed with a message. Those
 * callbacks write into galleryAdapter and tqTv, which onBindView creates, so binding has to happen
 * before any result arrives. The grids use fixed image and title arrays, so a tapped position
 * alone picks the page.
 */
package com.kq.app.oa.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.advance.AdvanceFrag;
import com.kq.app.oa.announcement.BzgsFrag;
import com.kq.app.oa.entity.LbtBean;
import com.kq.app.oa.entity.Weather;
import com.kq.app.oa.progress.ProgressQueryFrag;
import com.kq.app.oa.report.ReportFrag;
import com.kq.app.oa.solving.ProblemSolvingFrag;
import com.kq.app.oa.workguide.WorkGuideFrag;
import com.kq.app.oa.zdgk.ZdgkFrag;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：轮播图、天气，便民服务和信息公开两组入口；入口页面由父页面（MenuFrag）打开。
 */
public class HomeFrag extends MVPFragment<HomeContract.Presenter> implements HomeContract.View {

    /**
     * Each image array is paired by index with its title array, so the two must keep the same
     * length and order; the click switches below rely on that same order.
     */
    private static final int[] APP_IMAGES = {R.drawable.home_bszn, R.drawable.home_jdcx, R.drawable.home_clys, R.drawable.home_wfjb};
    private static final String[] APP_TITLES = {"办事指南", "进度查询", "材料预收", "违法举报"};
    private static final int[] FLOW_IMAGES = {R.drawable.home_bzgs, R.drawable.home_zdgk, R.drawable.home_cjwt};
    private static final String[] FLOW_TITLES = {"可办证小区公示", "征地公开", "常见问题解答"};

    private TextView tqTv;
    /**
     * Handed to GalleryAdapter once in onBindView; Success clears and refills this same list, then
     * calls notifyDataSetChanged.
     */
    private List<Map<String, Object>> lbtList = new ArrayList<>();
    private GalleryAdapter galleryAdapter;

    public static HomeFrag newInstance() {
        return new HomeFrag();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and no attach, so layout params from the container are not
        // applied to the root view.
        return inflater.inflate(R.layout.fragment_home, null, false);
    }

    @Override
    public HomeContract.Presenter initPresenter() {
        // The presenter and the loader both use mActivity as their Context.
        return new HomePresenter(mActivity, new HomeLoader(mActivity));
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("首页");
        setSubmitBtnVisibility(false);
        setNavigationVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        tqTv = view.findViewById(R.id.tqTv);

        RecyclerView lbtRv = view.findViewById(R.id.lbtRv);
        lbtRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        galleryAdapter = new GalleryAdapter(mActivity, lbtList);
        lbtRv.setAdapter(galleryAdapter);

        RecyclerView appRv = view.findViewById(R.id.appRv);
        // Four columns put the four app entries on one row.
        appRv.setLayoutManager(new GridLayoutManager(mActivity, 4));
        HomeAppAdapter appAdapter = new HomeAppAdapter(mActivity);
        appAdapter.setData(APP_IMAGES, APP_TITLES);
        appAdapter.setOnItemClickListener(new HomeAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        startPage(WorkGuideFrag.newInstance());
                        break;
                    case 1:
                        startPage(ProgressQueryFrag.newInstance());
                        break;
                    case 2:
                        startPage(AdvanceFrag.newInstance());
                        break;
                    // default takes position 3, the last app entry, and would also take any
                    // unexpected position.
                    default:
                        startPage(ReportFrag.newInstance());
                        break;
                }
            }
        });
        appRv.setAdapter(appAdapter);

        RecyclerView flowRv = view.findViewById(R.id.flowRv);
        flowRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        HomeFlowAdapter flowAdapter = new HomeFlowAdapter(mActivity);
        flowAdapter.setData(FLOW_IMAGES, FLOW_TITLES);
        flowAdapter.setOnItemClickListener(new HomeFlowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        startPage(BzgsFrag.newInstance());
                        break;
                    case 1:
                        startPage(ZdgkFrag.newInstance());
                        break;
                    // default takes position 2, the last entry of this grid.
                    default:
                        startPage(ProblemSolvingFrag.newInstance());
                        break;
                }
            }
        });
        flowRv.setAdapter(flowAdapter);
    }

    /**
     * 在父页面（MenuFrag）的层级打开，覆盖底部标签
     */
    private void startPage(CommonFragment fragment) {
        ((CommonFragment) getParentFragment()).start(fragment);
    }

    @Override
    protected void onInitData() {
        // Both requests start together and may finish in either order; each callback touches only
        // its own view.
        mPresenter.getLBT();
        // HomeLoader puts only location, here auto_ip, into the request; the type string is not
        // added to the parameters.
        mPresenter.getTQ("forecast", "auto_ip");
    }

    @Override
    public void Success(List<LbtBean> data) {
        // Clearing first keeps a repeated load from appending duplicates. Every item gets the same
        // local image and only its text changes, so two LbtBeans become two maps, each with the
        // keys image and text.
        lbtList.clear();
        for (LbtBean lbt : data) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", R.drawable.home_lbt);
            map.put("text", lbt.getTitle());
            lbtList.add(map);
        }
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void GetTQSuccess(List<Weather> weatherList) {
        // Only the first forecast day is shown, and an empty list leaves the previous text in
        // place. For example, cond_txt_d Sunny with tmp_min 3 and tmp_max 12 gives the date, then
        // Sunny, then 3~12℃, separated by two spaces.
        if (weatherList.size() > 0) {
            Weather weather = weatherList.get(0);
            tqTv.setText(weather.getDate() + "  " + weather.getCond_txt_d() + "  " + weather.getTmp_min() + "~" + weather.getTmp_max() + "℃");
        }
    }

    @Override
    public void Failed(String msg) {
        // Failed carries either the server msg for a non-zero carousel status or the status text
        // for a non-ok weather reply.
        showShort(msg);
    }
}
