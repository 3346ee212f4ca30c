/*
 * Base activity that wraps each screen in a root layout with a 45 dp title bar on top and a
 * content area below it. onCreate fetches the shared AppData from the application, then builds
 * that layout; afterwards the overridden setContentView places a subclass's view into the content
 * area, binds ButterKnife and calls the onBindView and onInitData hooks. The bar's back button
 * triggers back navigation and its submit button calls onSubmit; the title helpers forward to the
 * bar and do nothing while it is null.
 */
package com.kq.app.common.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.kq.app.common.view.Titlebar;
import com.kq.app.oa.global.AppData;
import com.kq.app.oa.global.KQApplication;
import com.kq.app.sqmap.R;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class CommonActivity extends BaseActivity {

    protected Titlebar titleBar;
    protected RelativeLayout baseLayout = null;
    protected RelativeLayout contentLayout = null;

    protected LayoutInflater mInflater;

    protected KQApplication application;
    /**
     * 全局数据
     */
    protected AppData appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The running Application must be a KQApplication, otherwise this cast throws
        // ClassCastException.
        application = (KQApplication)getApplication();
        appData = application.getAppData();

        // Must be set before any setContentView(int) call, which inflates through it.
        mInflater = LayoutInflater.from(this);

        initRootContentView();
    }

    protected void initRootContentView(){
        baseLayout = new RelativeLayout(this);
        contentLayout = new RelativeLayout(this);
        titleBar = new Titlebar(this);
        titleBar.setId(R.id.toolbar_id);

        /**
         * 设置返回监听
         */
        titleBar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressedSupport();
                    }
                }
        );

        /**
         * 设置右上按钮监听
         */
        titleBar.setSubmitOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit();
                    }
                }
        );

        int height = getPixelsFromDp(45,this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        baseLayout.addView(titleBar,params);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW,titleBar.getId());
        baseLayout.addView(contentLayout,contentParams);

        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // This two-argument overload is not overridden in this class, so the root layout goes to
        // the window directly, while the one-argument overrides fill contentLayout.
        setContentView(baseLayout,baseLayoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void start(ISupportFragment toFragment) {
        // When the top fragment is a CommonFragment, it performs the navigation so the new
        // fragment starts from it; otherwise the activity's own start is used.
        if(getTopFragment() != null && getTopFragment() instanceof CommonFragment)
            ((CommonFragment)getTopFragment()).start(toFragment);
        else
            super.start(toFragment);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void setContentView(View view) {
        // Replaces earlier content; contentLayout exists only after initRootContentView, so
        // calling this before onCreate builds the layout throws NullPointerException.
        contentLayout.removeAllViews();
        contentLayout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Binding runs after the view is attached so ButterKnife can find views inside it, then
        // the hooks run; each setContentView call repeats binding and both hooks.
        ButterKnife.bind(this);

        onBindView();
        onInitData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout params of the XML root; the full-size params
        // from the View overload apply instead.
        setContentView(mInflater.inflate(layoutResID,null));
    }



    protected void setTitleBarVisibility(boolean visibility){
        if(titleBar !=null){
            titleBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only swaps the back click listener; what the bar shows when it is cleared depends on
     * Titlebar.
     */
    protected void setNavigationVisibility(boolean visibility){
        if(titleBar != null){
            if(visibility){
                titleBar.setNavigationOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressedSupport();
                            }
                        }
                );
            }else{
                titleBar.setNavigationOnClickListener(null);
            }
        }
    }

    public void setTitle(int resId){
        if(titleBar != null)
            titleBar.setTitle(resId);
    }

    public void setTitle(CharSequence title){
        if(titleBar != null)
            titleBar.setTitle(title);
    }

    public void setTitleVisibility(boolean visibility){
        if(titleBar != null)
            titleBar.setTitleVisibility(visibility);
    }

    public void setCenterTitle(String title)
    {
        if(titleBar != null)
            titleBar.setCenterTitle(title);
    }

    public void setSubmitText(CharSequence title){
        if(titleBar != null)
            titleBar.setSubmitText(title);
    }

    public void setSubmitText(int resId){
        if(titleBar != null)
            titleBar.setSubmitText(resId);
    }

    protected void setSubmitBtnVisibility(boolean visibility){
        if(titleBar != null){
            titleBar.setSubmitBtnVisibility(visibility);
        }
    }

    protected void addActionView(int layoutResId){
        addActionView(mInflater.inflate(layoutResId,null));
    }

    protected void addActionView(View view){
        if(titleBar != null){
            titleBar.addActionView(view);
        }
    }

    protected void addActionViewToCenter(int layoutResId){
        addActionViewToCenter(mInflater.inflate(layoutResId,null));
    }

    protected void addActionViewToCenter(View view){
        if(titleBar != null){
            titleBar.addActionViewToCenter(view);
        }
    }

	//如果扩展自定义菜单，则重写该方法
    protected void onSubmit(){

    }

    protected void inflateMenu(int menuId){

        if(titleBar != null){
            titleBar.inflateMenu(menuId);
        }
    }

    public AppData getAppData(){
        return appData;
    }

    private int getPixelsFromDp(int dp, Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts using densityDpi over the 160 dpi baseline with integer math, so results
        // truncate: 45 dp is 135 px at 480 dpi and 67 px at 240 dpi (67.5 rounded down).
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started from this activity animate horizontally.
        return new DefaultHorizontalAnimator();
    }
}
