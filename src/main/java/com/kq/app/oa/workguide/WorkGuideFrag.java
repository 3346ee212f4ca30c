/*
 * Top-level guide screen that loads the Bszn groups and shows the first two as tabs over a
 * ViewPager. onInitData asks the presenter for data. Success then adds two tabs, builds GrbsFrag
 * from the first group and QybsFrag from the second, and links the tab segment to the pager
 * through FormPagerAdapter.
 */
package com.kq.app.oa.workguide;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bszn;
import com.kq.app.sqmap.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class WorkGuideFrag extends MVPFragment<WorkGuideContract.Presenter> implements WorkGuideContract.View, ILazyInitFragment {

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Pager adapter and page list are created anew on each Success.
     */
    private FormPagerAdapter mAdatpter;
    private ArrayList<CommonFragment> listFragment;

    public static WorkGuideFrag newInstance() {
        return new WorkGuideFrag();
    }

    @Override
    public WorkGuideContract.Presenter initPresenter() {
        return new WorkGuidePresnter(mActivity, new WorkGuideLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // Requests the groups; the tabs appear only once Success runs.
        mPresenter.getData();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_work_guide;
    }

    @Override
    protected void onBindView(View mContentView) {

    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("办事指南");
        setSubmitBtnVisibility(false);
    }

    @Override
    public void Success(List<Bszn> data) {
        listFragment = new ArrayList<>();
        listFragment.clear();
        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab(
                "个人办事"
        );
        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab(
                "企业办事"
        );
        mTabSegment.addTab(tab1);
        mTabSegment.addTab(tab2);

        mTabSegment.setDefaultNormalColor(getResources().getColor(R.color.textColor));
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.titleBarBackground));

        // The result must hold at least two groups, or get(1) throws IndexOutOfBoundsException.
        // Any groups after the second are ignored.
        GrbsFrag grbsFrag = GrbsFrag.newInstance(data.get(0));
        QybsFrag qybsFrag = QybsFrag.newInstance(data.get(1));

        listFragment.add(grbsFrag);
        listFragment.add(qybsFrag);
        //创建适配器
        mAdatpter = new FormPagerAdapter(getChildFragmentManager(), listFragment);
        viewPager.setAdapter(mAdatpter);
        // 16dp converted to pixels serves both as the space between tabs and as the segment's left
        // and right padding.
        int space = QMUIDisplayHelper.dp2px(mActivity, 16);
        mTabSegment.setMode(1);
        mTabSegment.setItemSpaceInScrollMode(space);
        // Linked after the adapter is set, so the segment follows the pager's two pages.
        mTabSegment.setupWithViewPager(viewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
    }

    @Override
    public void Failed(String msg) {

    }


}
