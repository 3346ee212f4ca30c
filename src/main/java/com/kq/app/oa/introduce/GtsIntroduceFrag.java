/*
 * Home screen listing GTS groups. When data is initialised, the presenter fetches the groups; its
 * Success callback puts them into the ListView through a GtsItemAdapter, and each row shows a
 * nested grid of entries.
 */
package com.kq.app.oa.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.GtsBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class GtsIntroduceFrag extends MVPFragment<GtsContract.Presenter> implements GtsContract.View, ILazyInitFragment {
    @BindView(R.id.gtsLv)
    ListView gtsLv;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gts,null,false);
    }

    @Override
    protected void onInitData() {
        // The result arrives later in Success, so gtsLv stays empty until the request succeeds.
        mPresenter.getGts();
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("国土所简介");
        setSubmitBtnVisibility(false);
        setNavigationVisibility(false);
    }

    @Override
    protected void onBindView(View view) {

    }

    @Override
    public GtsContract.Presenter initPresenter() {
        // The presenter and its loader share the hosting activity as their context.
        return new GtsPresenter(mActivity,new GtsLoader(mActivity));
    }

    public static GtsIntroduceFrag newInstance() {
        return new GtsIntroduceFrag();
    }

    @Override
    public void Success(List<GtsBean> gtsList) {
        // Each Success call puts in a new adapter, replacing the earlier rows.
        GtsItemAdapter adapter=new GtsItemAdapter(mActivity,gtsList,R.layout.gts_adapter);
        gtsLv.setAdapter(adapter);
    }
}
