/*
 * Lists the entries of one Bszn group and loads the details of a tapped entry. A tap stores the
 * entry's ywlx and asks the presenter for data by its ywlxid. When GrbsPresnter delivers a
 * non-empty list to Success, the parent fragment starts YwItemFrag with that list and the stored
 * ywlx. Success casts getParentFragment to CommonFragment, so this fragment must be hosted as a
 * child of one.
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
import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Bszn;
import com.kq.app.oa.entity.BsznDetails;
import com.kq.app.sqmap.R;

import java.util.List;

public class GrbsFrag extends MVPFragment<GrbsContract.Presenter> implements GrbsContract.View, ILazyInitFragment {

    @BindView(R.id.grbsRv)
    RecyclerView grbsRv;

    /**
     * Holds the ywlx of the last tapped entry for Success to pass on. With overlapping taps,
     * Success uses whichever value was stored last.
     */
    private String ywlx;
    private Bszn bszn;


    @Override
    public GrbsContract.Presenter initPresenter() {
        // Each instance gets its own presenter and loader built on the host activity.
        return new GrbsPresnter(mActivity, new GrbsLoader(mActivity));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grbs, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        // The title bar is hidden because the enclosing tab screen supplies the title.
        setTitleBarVisibility(false);
    }

    @Override
    protected void onInitData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        grbsRv.setLayoutManager(layoutManager);
        // bszn is set through newInstance. It is null when the system recreates the fragment,
        // and then the list stays empty.
        if (bszn == null) {
            return;
        }
        YwItemAdapter adapter = new YwItemAdapter(mActivity, bszn.getYwList());
        grbsRv.setAdapter(adapter);
        adapter.setItemClickListener(new YwItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // ywlx is stored before the request, so it is in place when the asynchronous
                // Success arrives.
                ywlx = bszn.getYwList().get(position).getYwlx();
                mPresenter.getData(bszn.getYwList().get(position).getYwlxid());
            }
        });
    }

    public static GrbsFrag newInstance(Bszn bszn) {
        GrbsFrag fragment = new GrbsFrag();
        fragment.bszn = bszn;
        return fragment;
    }

    @Override
    public void Success(List<BsznDetails> data) {
        // An empty result does nothing, so the user stays on this list.
        if (data.size() > 0) {
            (((CommonFragment) getParentFragment())).start(YwItemFrag.newInstance(data, ywlx));
        }
    }

    @Override
    public void Failed(String msg) {

    }

    @Override
    protected void onBindView(View mContentView) {

    }
}
