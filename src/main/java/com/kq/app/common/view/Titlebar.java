/*
 * Builds a title bar by inflating a fixed layout into this FrameLayout and exposing setters for
 * its navigation button, title text, submit button, an overflow button with a popup menu, and a
 * container for custom views. initTitleBar runs from every constructor and looks up the child
 * views that all setters act on. The overflow button opens the popup menu, whose items come from
 * inflateMenu and whose clicks are forwarded through the class's own listener interface. Most
 * setters skip silently when their view is missing; the menu, action-view and
 * navigation-visibility methods do not check.
 */
package com.kq.app.common.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.kq.app.sqmap.R;

/**
 * 定义title标题栏
 */

public class Titlebar extends FrameLayout{
    private ImageButton navBtn;
    private TextView titleView;
    private ImageButton overlayBtn;
    private Button submitBtn;
    private PopupMenu popupMenu=null;
    private LinearLayout actionViewContainer=null;
    public static int TITLE_POSITION;
    private void initTitleBar(Context context){
        // Inflating with a null parent drops the layout root's layout_* attributes, so addView
        // gives it FrameLayout default parameters.
        addView(LayoutInflater.from(context).inflate(R.layout.c_titlebar,null));
        navBtn= (ImageButton) findViewById(R.id.toolbar_nav);
        titleView= (TextView) findViewById(R.id.toolbar_title);
        overlayBtn = (ImageButton) findViewById(R.id.toolbar_overlay);
        actionViewContainer= (LinearLayout) findViewById(R.id.toolbar_action_view);
        submitBtn= (Button) findViewById(R.id.toolbar_submit);
        // The popup is anchored to the overflow button, so it appears next to that button when the
        // button's click handler shows it.
        popupMenu = new PopupMenu(context, overlayBtn);
        overlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });
    }
    public Titlebar(@NonNull Context context) {
        super(context);
        initTitleBar(context);
    }

    public Titlebar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTitleBar(context);
    }

    public Titlebar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitleBar(context);
    }
    public void setTitle(@StringRes int resId) {
        if (titleView!= null) {
            // Resolves the string resource and delegates, so an empty string resource leaves the
            // current title unchanged.
            setTitle(getResources().getString(resId));
        }
    }
    /**
     * Null or empty titles are ignored, leaving the previous text and visibility in place; a
     * non-empty title also makes the view visible.
     */
    public void setTitle(@Nullable CharSequence title) {
        if (titleView!= null&&!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }

    }
    public void setTitleVisibility(boolean visibility){
        if(titleView!=null){
            titleView.setVisibility(visibility?VISIBLE:GONE);
        }
    }
    /**
     * Unlike setTitle, this writes even an empty or null text, does not change visibility, and
     * centres the text within the title view.
     */
    public void setCenterTitle(String title){
        if(titleView!=null){
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
        }
    }

    public void setSubmitText(@Nullable CharSequence text){
        if(submitBtn!=null){
            submitBtn.setText(text);
        }
    }
    public void setSubmitText(@StringRes int resId){
        if(submitBtn!=null){
            submitBtn.setText(getResources().getString(resId));
        }
    }
    /**
     * Each call appends the resource's items to the same popup menu, so inflating one resource
     * twice gives duplicate items.
     */
    public void inflateMenu(@MenuRes int resId){
        Titlebar.this.overlayBtn.setVisibility(VISIBLE);
        popupMenu.inflate(resId);
    }
    public void addActionView(View actionView){
        actionViewContainer.setVisibility(VISIBLE);
        actionViewContainer.addView(actionView);
    }
    /**
     * Hides the title and gives the container zero width with weight 1, which in a LinearLayout
     * parent takes the width left after the other children; the child is then stretched to fill
     * it.
     */
    public void addActionViewToFull(View actionView){
        titleView.setVisibility(GONE);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        actionViewContainer.setLayoutParams(params);
        actionViewContainer.setGravity(Gravity.CENTER_VERTICAL);
        actionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addActionView(actionView);
    }
    /**
     * Same widening as addActionViewToFull, but the child keeps its own layout params and is
     * centred on both axes instead of stretched.
     */
    public void addActionViewToCenter(View actionView){
        titleView.setVisibility(GONE);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        actionViewContainer.setLayoutParams(params);
        actionViewContainer.setGravity(Gravity.CENTER);
        addActionView(actionView);
    }
    public void setSubmitBtnVisibility(boolean isVisibility){
        if(submitBtn!=null){
            // The hidden state is INVISIBLE, not GONE, so the button keeps its space and the
            // neighbouring views do not shift.
            submitBtn.setVisibility(isVisibility?VISIBLE:INVISIBLE);
        }
    }
    /**
     * Passes VISIBLE, INVISIBLE or GONE straight through, so callers can fully remove the button.
     */
    public void setSubmitBtnVisibility(int visibility){
        if(submitBtn!=null){
            submitBtn.setVisibility(visibility);
        }
    }
    public void setNavigationIcon(@DrawableRes int resId){
        if(navBtn!=null){
            navBtn.setVisibility(VISIBLE);
            navBtn.setImageResource(resId);
        }
    }
    public void setSubmitOnClickListener(OnClickListener l){
        if(submitBtn!=null){
            submitBtn.setOnClickListener(l);
        }
    }
    protected void setNavigationVisibility(boolean visibility){
        if(visibility){
            navBtn.setVisibility(VISIBLE);
        }else{navBtn.setVisibility(GONE);}
    }
    public void setNavigationOnClickListener(OnClickListener l){
        if(navBtn!=null){
            if(l!=null){
                navBtn.setVisibility(VISIBLE);
                navBtn.setOnClickListener(l);
                // With a listener the title's left padding becomes 0. Without one, the navigation
                // button turns invisible but keeps its space, and the title gets 15 pixels of left
                // padding.
                titleView.setPadding(0,titleView.getPaddingTop(),titleView.getPaddingRight(),titleView.getPaddingBottom());
            }else{
                navBtn.setVisibility(INVISIBLE);
                navBtn.setOnClickListener(null);
                titleView.setPadding(15,titleView.getPaddingTop(),titleView.getPaddingRight(),titleView.getPaddingBottom());
            }

        }
    }
    /**
     * Kept in a field so the popup wrapper reads whichever listener is current at click time.
     */
    private OnMenuItemClickListener  mOnMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
        if(mOnMenuItemClickListener==null){
            popupMenu.setOnMenuItemClickListener(null);
        }else{
            // The wrapper returns false if the field has since been cleared, which tells PopupMenu
            // that the click was not handled.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if(Titlebar.this.mOnMenuItemClickListener!=null){
                        return Titlebar.this.mOnMenuItemClickListener.onMenuItemClick(menuItem);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Receives popup item clicks; returning true reports the click as consumed.
     */
    public interface OnMenuItemClickListener{
        boolean onMenuItemClick(MenuItem item);
    }
}
