/*
 * Fragment that shows one Zdgk item's header fields above three lists, with a radio group choosing
 * which list is visible. onBindView attaches a ZdgkInformationAdapter to pzLv and wires the radio
 * group. onInitData appends a fixed ZdgkInformation entry, notifies the adapter and copies the
 * Zdgk fields into the header texts. onBindView must therefore run before onInitData, or the
 * adapter is still null. phLv and pqLv get no adapter here.
 */
package com.kq.app.oa.zdgk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.oa.entity.Zdgk;
import com.kq.app.oa.entity.ZdgkInformation;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class ZdgkInformationFrag extends MVPFragment<ZdgkContract.Presenter> implements
        ZdgkContract.View,
        ILazyInitFragment {
    @BindView(R.id.pzrqTv)
    TextView pzrqTv;
    /**
     * Shows the item's pfwh value.
     */
    @BindView(R.id.pzwhTv)
    TextView pzwhTv;
    @BindView(R.id.xmmcTv)
    TextView xmmcTv;
    @BindView(R.id.zdwzTv)
    TextView zdwzTv;
    @BindView(R.id.pzLv)
    ListView pzLv;
    @BindView(R.id.menuRg)
    RadioGroup menuRg;
    @BindView(R.id.phLv)
    ListView phLv;
    @BindView(R.id.pqLv)
    ListView pqLv;


    /**
     * Backs the adapter directly; changes reach the screen only after notifyDataSetChanged.
     */
    private List<ZdgkInformation> dataList = new ArrayList<>();
    private ZdgkInformationAdapter zdgkInformationAdapter;
    /**
     * Set only through newInstance. It is null when the system recreates the fragment, and then
     * onInitData leaves the header texts empty.
     */
    private Zdgk zdgk;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdgk_information, null, false);
    }

    @Override
    public ZdgkContract.Presenter initPresenter() {
        // Built the same way as in ZdgkFrag, with the activity passed to both presenter and
        // loader.
        return new ZdgkPresnter(mActivity, new ZdgkLoader(mActivity));
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("征地信息");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        // Each call appends another copy of this entry, because dataList is not cleared first.
        ZdgkInformation information = new ZdgkInformation();
        information.setXxnr("批复文件");
        information.setBt("宿迁市宿城区城乡建设用地增减挂钩建新区2018年第2批次（17挂）建设用地");
        information.setFbrq("2018-11-19");
        information.setFbdw("江苏省自然资源厅");
        dataList.add(information);
        // Needed because the adapter wrapped dataList before the entry was added.
        zdgkInformationAdapter.notifyDataSetChanged();
        if (zdgk != null) {
            xmmcTv.setText(zdgk.getXmmc());
            pzrqTv.setText(zdgk.getPzrq());
            // pfwh goes to the view with id pzwhTv.
            pzwhTv.setText(zdgk.getPfwh());
            zdwzTv.setText(zdgk.getZdwz());
        }
    }

    @Override
    protected void onBindView(View view) {
        // ZdgkInformationAdapter casts its context to HomeActivity on tap, so mActivity must be
        // one.
        zdgkInformationAdapter = new ZdgkInformationAdapter(mActivity, dataList, R.layout.zdgk_detail_adapter);
        pzLv.setAdapter(zdgkInformationAdapter);
        menuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only ids that match one of the three cases change anything. Any other id, such
                // as the -1 a RadioGroup reports when it is cleared, leaves the visibility as it
                // was.
                switch (checkedId) {
                    case R.id.pzRb:
                        // Each case makes its own list visible and hides the other two, so exactly
                        // one list shows at a time.
                        pzLv.setVisibility(View.VISIBLE);
                        phLv.setVisibility(View.GONE);
                        pqLv.setVisibility(View.GONE);
                        break;
                    case R.id.phRb:
                        pzLv.setVisibility(View.GONE);
                        phLv.setVisibility(View.VISIBLE);
                        pqLv.setVisibility(View.GONE);
                        break;
                    case R.id.pqRb:
                        pzLv.setVisibility(View.GONE);
                        phLv.setVisibility(View.GONE);
                        pqLv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    /**
     * Holds the given item by reference on this instance only; no Bundle is written.
     */
    public static ZdgkInformationFrag newInstance(Zdgk zdgk) {
        ZdgkInformationFrag zdgkInformationFrag = new ZdgkInformationFrag();
        zdgkInformationFrag.zdgk = zdgk;
        return zdgkInformationFrag;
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
