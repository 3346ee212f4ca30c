/*
 * Fragment that lists Zdgk items in a ListView through ZdgkAdapter. onBindView creates the adapter
 * over the dataList field. onInitData then appends one fixed Zdgk and notifies the adapter, so
 * onBindView must run first or the adapter is still null. The presenter is a ZdgkPresnter built
 * around a ZdgkLoader.
 */
package com.kq.app.oa.zdgk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.oa.entity.Zdgk;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class ZdgkFrag extends MVPFragment<ZdgkContract.Presenter> implements ZdgkContract.View,
        ILazyInitFragment {
    @BindView(R.id.zdgkLv)
    ListView zdgkLv;
    @BindView(R.id.xmmcEt)
    EditText xmmcEt;
    @BindView(R.id.pfwhEt)
    EditText pfwhEt;
    @BindView(R.id.queryBtn)
    Button queryBtn;


    /**
     * Shared by reference with the adapter: rows appear by adding here and then calling
     * notifyDataSetChanged.
     */
    private List<Zdgk> dataList = new ArrayList<>();
    private ZdgkAdapter zdgkAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdgk, null, false);
    }

    @Override
    public ZdgkContract.Presenter initPresenter() {
        // mActivity is passed both to the presenter and to its loader.
        return new ZdgkPresnter(mActivity, new ZdgkLoader(mActivity));
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("征地公开");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        // Each call appends another copy of this fixed entry, because dataList is not cleared
        // first.
        Zdgk zdgk = new Zdgk();
        zdgk.setPfwh("苏政地(2018)4311号");
        zdgk.setPzrq("2018-11-16");
        zdgk.setXmmc("宿迁市宿城区城乡建设用地增减挂钩建新区2018年第2批次（17挂）建设用地");
        zdgk.setZdwz("项里街道办红星居委会，项里街道办事处红星居委会");
        dataList.add(zdgk);
        // Needed because the adapter was built over this list before the entry was added.
        zdgkAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onBindView(View view) {
        // ZdgkAdapter casts its context to HomeActivity on tap, so mActivity must be one.
        zdgkAdapter = new ZdgkAdapter(mActivity, dataList, R.layout.zdgk_adapter);
        zdgkLv.setAdapter(zdgkAdapter);
    }


    public static ZdgkFrag newInstance() {
        return new ZdgkFrag();
    }

    @Override
    public void Success(List<Bzgs> bzgsList) {

    }

    @Override
    public void Failed(String msg) {

    }

    @Override
    public void getBzgsDetailDataSuccess(List<BzgsDetail> bzgsDetailList) {

    }
}
