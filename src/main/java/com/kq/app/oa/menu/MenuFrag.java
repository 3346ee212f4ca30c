/*
 * Builds the main screen with the title bar hidden and four tab pages kept in one array, all
 * loaded together into the menu container. The radio group's checked button picks an index into
 * that array. showTab shows that page and hides the one recorded in current, so current has to
 * name the page on screen.
 */
package com.kq.app.oa.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.home.HomeFrag;
import com.kq.app.oa.introduce.GtsIntroduceFrag;
import com.kq.app.oa.message.MessageFrag;
import com.kq.app.oa.personal.PersonalFrag;
import com.kq.app.sqmap.R;

/**
 * 主界面：底部标签 首页 / 国土所简介 / 咨询留言箱 / 我的，各标签页是子Fragment，
 * 它们通过本页面的 start(...) 打开新页面。
 */
public class MenuFrag extends CommonFragment {

    /**
     * Index order 0 to 3 matches the radio buttons home, gts, message and personal in the listener
     * below. The array holds nulls until onBindView fills it.
     */
    private final CommonFragment[] tabs = new CommonFragment[4];
    /**
     * Index of the visible tab. It starts at 0, so home is the first page shown, and showTab reads
     * it as the page to hide.
     */
    private int current = 0;

    public static MenuFrag newInstance() {
        return new MenuFrag();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setTitleBarVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        tabs[0] = HomeFrag.newInstance();
        tabs[1] = GtsIntroduceFrag.newInstance();
        tabs[2] = MessageFrag.newInstance();
        tabs[3] = PersonalFrag.newInstance();
        // current is passed as the index of the page to show first.
        loadMultipleRootFragment(R.id.menuContainer, current, tabs);

        RadioGroup menuRg = view.findViewById(R.id.menuRg);
        menuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unknown ids fall to default and leave the visible tab unchanged.
                switch (checkedId) {
                    case R.id.homeRb:
                        showTab(0);
                        break;
                    case R.id.gtsRb:
                        showTab(1);
                        break;
                    case R.id.messageRb:
                        showTab(2);
                        break;
                    case R.id.personalRb:
                        showTab(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showTab(int index) {
        // The old current is read here as the page to hide, so current is updated only after the
        // switch. For example, on home (0), choosing gtsRb shows tabs[1], hides tabs[0], and then
        // sets current to 1.
        showHideFragment(tabs[index], tabs[current]);
        current = index;
    }
}
