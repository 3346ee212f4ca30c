/*
 * Serves a fixed list of fragments to a ViewPager. A page position indexes the list directly, and
 * the page count is the list size.
 */
package com.kq.app.oa.workguide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kq.app.common.base.CommonFragment;

import java.util.ArrayList;

/**
 * 办事指南的页面适配器：个人办事、企业办事
 */
public class FormPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<CommonFragment> listFragment;

    public FormPagerAdapter(FragmentManager fm, ArrayList<CommonFragment> listFragment) {
        super(fm);
        this.listFragment = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }
}
