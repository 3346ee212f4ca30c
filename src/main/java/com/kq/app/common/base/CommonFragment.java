/*
 * Base page fragment that builds a title bar in code, puts the page's content under it, and binds
 * ButterKnife to that content. onCreateView builds the layout and calls the view hooks.
 * onViewCreated and onHiddenChanged share the initialized flag, so data setup runs once per view,
 * and onDestroyView clears that flag.
 */
package com.kq.app.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kq.app.common.view.Titlebar;
import com.kq.app.oa.global.AppData;
import com.kq.app.oa.global.KQApplication;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;

/**
 * Every page is a 45dp title bar above its content, like CommonActivity. After the content view is
 * bound: onTitleBarInitialized, onBindView, then onInitData (for an ILazyInitFragment, when it is
 * first shown).
 */
public abstract class CommonFragment extends BaseFragment {

    protected Activity mActivity;
    /**
     * 全局数据
     */
    protected AppData appData;
    protected Titlebar titleBar;
    private Unbinder unbinder;
    private boolean initialized = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity and its Application to KQApplication; appData is
        // ready before onCreateView runs.
        mActivity = (Activity) context;
        appData = ((KQApplication) mActivity.getApplication()).getAppData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout baseLayout = new RelativeLayout(mActivity);
        titleBar = new Titlebar(mActivity);
        // The fixed id lets the content be placed BELOW the title bar.
        titleBar.setId(R.id.toolbar_id);
        // By default the back arrow pops this fragment; a subclass can turn it off with
        // setNavigationVisibility(false).
        setNavigationVisibility(true);
        titleBar.setSubmitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        // Converts 45dp to pixels as densityDpi/160, multiplying before the integer divide: 480
        // dpi gives 45*480/160 = 135 px, and 420 dpi gives 118.
        int height = 45 * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        baseLayout.addView(titleBar, params);

        View contentView = onCreateContentView(inflater, container, savedInstanceState);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        baseLayout.addView(contentView, contentParams);

        // Only the content view is bound, so bound fields must be in the content layout, not in
        // the title bar.
        unbinder = ButterKnife.bind(this, contentView);
        onTitleBarInitialized();
        onBindView(contentView);
        return baseLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A plain fragment sets up its data at once. An ILazyInitFragment waits while it is
        // hidden, and onHiddenChanged catches its first showing.
        if (!(this instanceof ILazyInitFragment) || !isHidden()) {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        // The flag makes onInitData run only once per view, even when both callbacks fire.
        if (!initialized) {
            initialized = true;
            onInitData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so the next view that is created runs onInitData again.
        initialized = false;
        unbinder.unbind();
    }

    /**
     * 页面内容，默认加载 getLayoutID() 的布局
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the layout params come from addView in onCreateView.
        return inflater.inflate(getLayoutID(), null, false);
    }

    protected int getLayoutID() {
        // Returns 0, so a subclass overrides this or onCreateContentView; inflating resource 0
        // throws.
        return 0;
    }

    protected void onTitleBarInitialized() {

    }

    protected void onBindView(View view) {

    }

    protected void onInitData() {

    }

    //标题栏右侧按钮
    protected void onSubmit() {

    }

    public void onRefresh(Bundle arguments) {

    }

    /**
     * titleBar exists only after onCreateView, so these setters work from onTitleBarInitialized
     * onward.
     */
    protected void setTitleBarVisibility(boolean visibility) {
        titleBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected void setNavigationVisibility(boolean visibility) {
        if (visibility) {
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        } else {
            titleBar.setNavigationOnClickListener(null);
        }
    }

    public void setCenterTitle(String title) {
        titleBar.setCenterTitle(title);
    }

    public void setSubmitText(CharSequence text) {
        titleBar.setSubmitText(text);
    }

    protected void setSubmitBtnVisibility(boolean visibility) {
        titleBar.setSubmitBtnVisibility(visibility);
    }

    public void showShort(String msg) {
        T.showShort(mActivity, msg);
    }
}
