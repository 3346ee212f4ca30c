/*
 * Lists Bzgs entries and opens a BzgsDetailFrag for the one tapped. onBindView attaches an adapter
 * over dataList along with the item click handler. onInitData asks the presenter for the entries,
 * and Success appends them to dataList and refreshes the list. The other ZdgkContract callbacks
 * are left empty.
 */
package com.kq.app.oa.announcement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.oa.zdgk.ZdgkContract;
import com.kq.app.oa.zdgk.ZdgkLoader;
import com.kq.app.oa.zdgk.ZdgkPresnter;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可办证公示
 */
public class BzgsFrag extends MVPFragment<ZdgkContract.Presenter> implements ZdgkContract.View, ILazyInitFragment {


    private BzgsAdapter bzgsAdapter;
    /**
     * Shared with the adapter and read by the click handler, so position indexes the same entries
     * that the list shows.
     */
    private List<Bzgs> dataList = new ArrayList<>();
    @BindView(R.id.bzgsLv)
    ListView bzgsLv;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bzgs, null, false);
    }

    @Override
    public ZdgkContract.Presenter initPresenter() {
        return new ZdgkPresnter(mActivity, new ZdgkLoader(mActivity));
    }


    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("可办证小区公示");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        // No progress dialog is shown for this load.
        mPresenter.getBzgsData();
    }

    @Override
    protected void onBindView(View view) {
        bzgsAdapter = new BzgsAdapter(mActivity, dataList, R.layout.bzgs_adapter);
        bzgsLv.setAdapter(bzgsAdapter);
        bzgsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry object itself is passed on, so the detail screen shows it
                // without a further lookup.
                start(BzgsDetailFrag.newInstance(dataList.get(position)));
            }
        });
    }

    @Override
    public void Success(List<Bzgs> data) {
        // An empty result leaves the list unchanged; a non-empty one is appended, so a second call
        // adds its entries after the first set.
        if (data.size()>0){
            dataList.addAll(data);
            bzgsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void Failed(String msg) {

    }

    public static BzgsFrag newInstance() {
        return new BzgsFrag();
    }

    @Override
    public void getBzgsDetailDataSuccess(List<BzgsDetail> data) {

    }
}
