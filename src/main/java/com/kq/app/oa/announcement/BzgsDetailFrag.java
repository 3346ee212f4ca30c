/*
 * Shows one Bzgs entry's content, date and source above a list of its BzgsDetail rows, with two
 * text fields that filter the rows by ssqy and xqmc. onBindView fills the header and attaches an
 * adapter over dataList. onInitData requests the rows without filters and wires the query button
 * to repeat the request with the trimmed filter text. Each request opens a progress dialog, which
 * getBzgsDetailDataSuccess dismisses before it replaces the list contents in place.
 */
package com.kq.app.oa.announcement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.oa.zdgk.ZdgkContract;
import com.kq.app.oa.zdgk.ZdgkLoader;
import com.kq.app.oa.zdgk.ZdgkPresnter;
import com.kq.app.sqmap.R;
import com.kq.app.common.view.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class BzgsDetailFrag extends MVPFragment<ZdgkContract.Presenter> implements ZdgkContract.View, ILazyInitFragment {

    /**
     * Created in onBindView; getBzgsDetailDataSuccess dereferences it, so results must not arrive
     * before the view is bound.
     */
    private BzgsDetailAdapter bzgsDetailAdapter;
    /**
     * This field is set only through newInstance. It is null when the system recreates the
     * fragment, and then onBindView and onInitData load and show nothing.
     */
    private Bzgs bzgs;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<BzgsDetail> dataList = new ArrayList<>();
    @BindView(R.id.bzgsLv)
    ListView bzgsLv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.fbrTv)
    TextView fbrTv;
    @BindView(R.id.qyEt)
    EditText qyEt;
    @BindView(R.id.xqmcEt)
    EditText xqmcEt;
    @BindView(R.id.queryBtn)
    Button queryBtn;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_bzgs_detail,null,false);
    }

    @Override
    public ZdgkContract.Presenter initPresenter() {
        // This screen is driven by the Zdgk presenter and loader, through their getBzgsDetailData
        // call.
        return new ZdgkPresnter(mActivity, new ZdgkLoader(mActivity));
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("可办证幢明细");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        // With no entry there is no id to query, so no request is made and the query button gets
        // no listener.
        if (bzgs == null) {
            return;
        }
        ProgressDialogUtil.show(mActivity,"加载数据","正在加载中！");
        // The first load passes empty strings for both filters.
        mPresenter.getBzgsDetailData(bzgs.getId(),"","");
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filters are read when the button is tapped and trimmed of surrounding
                // spaces; for example, the input " A " is sent as "A".
                String qy = qyEt.getText().toString().trim();
                String xqmc = xqmcEt.getText().toString().trim();
                ProgressDialogUtil.show(mActivity,"加载数据","正在加载中！");
                mPresenter.getBzgsDetailData(bzgs.getId(),qy,xqmc);

            }
        });

    }

    @Override
    protected void onBindView(View view) {
        if (bzgs != null) {
            contentTv.setText(bzgs.getContent());
            // Date and source are joined into timeTv on one line, separated by two spaces.
            timeTv.setText("发布时间："+bzgs.getPdate()+"  来源："+bzgs.getFbr());
        }
        bzgsDetailAdapter = new BzgsDetailAdapter(mActivity,dataList,R.layout.bzgs_detail_adapter);
        bzgsLv.setAdapter(bzgsDetailAdapter);
    }

    @Override
    public void getBzgsDetailDataSuccess(List<BzgsDetail> data) {
        ProgressDialogUtil.dismiss();
        // Each result replaces all rows, so a filtered query shows only its matches.
        dataList.clear();
        dataList.addAll(data);
        bzgsDetailAdapter.notifyDataSetChanged();
    }

    public static BzgsDetailFrag newInstance(Bzgs bzgs){
        BzgsDetailFrag fragment = new BzgsDetailFrag();
        fragment.bzgs = bzgs;
        return fragment;
    }

    @Override
    public void Success(List<Bzgs> data) {

    }

    @Override
    public void Failed(String msg) {

    }
}
