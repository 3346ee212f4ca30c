/*
 * Fragment that lists the BsznDetails entries for one ywlx in a vertical RecyclerView and opens a
 * BsznFrag for the tapped entry. newInstance puts the list and title straight into fields.
 * onTitleBarInitialized shows the title, and onInitData sets up the layout manager, adapter and
 * click handling.
 */
package com.kq.app.oa.workguide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.entity.BsznDetails;
import com.kq.app.sqmap.R;

import java.util.List;

public class YwItemFrag extends CommonFragment {
    @BindView(R.id.ywRv)
    RecyclerView ywRv;

    private String ywlx;
    private List<BsznDetails> bsznDetailsList;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; the base fragment decides where the result is placed.
        return inflater.inflate(R.layout.fragment_yw, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle(ywlx);
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before the null check, so even an empty list has one.
        ywRv.setLayoutManager(layoutManager);
        // The list is null when the system recreates the fragment, and then the list stays empty.
        if (bsznDetailsList == null) {
            return;
        }
        // The adapter wraps this same list instance, so a reported position indexes
        // bsznDetailsList directly.
        YwAdapter ywAdapter = new YwAdapter(mActivity, bsznDetailsList);
        ywRv.setAdapter(ywAdapter);
        ywAdapter.setItemClickListener(new YwAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BsznFrag frag = BsznFrag.newInstance(bsznDetailsList.get(position));
                start(frag);
            }
        });
    }

    /**
     * Both values go into plain fields rather than a Bundle, so they exist only on the instance
     * created here.
     */
    public static YwItemFrag newInstance(List<BsznDetails> bsznDetailsList,String ywlx) {
        YwItemFrag frag = new YwItemFrag();
        frag.bsznDetailsList = bsznDetailsList;
        frag.ywlx = ywlx;
        return frag;
    }
}
