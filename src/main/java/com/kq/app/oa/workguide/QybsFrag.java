/*
 * Lists the entries of one Bszn group and loads the details of a tapped entry, as GrbsFrag does
 * for its list. A tap stores the entry's ywlx and requests data by its ywlxid through
 * GrbsPresnter. A non-empty result starts YwItemFrag on the parent fragment, which Success casts
 * to CommonFragment. The title bar is hidden in onBindView rather than in a title-bar callback.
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

public class QybsFrag extends MVPFragment<GrbsContract.Presenter> implements GrbsContract.View, ILazyInitFragment {

    @BindView(R.id.qybsRv)
    RecyclerView qybsRv;

    /**
     * Holds the last tapped entry's ywlx until Success reads it.
     */
    private String ywlx;
    private Bszn bszn;


    @Override
    public GrbsContract.Presenter initPresenter() {
        return new GrbsPresnter(mActivity, new GrbsLoader(mActivity));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qybs, null, false);
    }

    @Override
    protected void onInitData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        qybsRv.setLayoutManager(layoutManager);
        // bszn is set through newInstance. It is null when the system recreates the fragment,
        // and then the list stays empty.
        if (bszn == null) {
            return;
        }
        YwItemAdapter adapter = new YwItemAdapter(mActivity, bszn.getYwList());
        qybsRv.setAdapter(adapter);
        adapter.setItemClickListener(new YwItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored before the asynchronous request, so Success can forward it.
                ywlx = bszn.getYwList().get(position).getYwlx();
                mPresenter.getData(bszn.getYwList().get(position).getYwlxid());
            }
        });
    }

    public static QybsFrag newInstance(Bszn bszn) {
        QybsFrag fragment = new QybsFrag();
        fragment.bszn = bszn;
        return fragment;
    }

    @Override
    public void Success(List<BsznDetails> data) {
        // An empty result leaves the user on this list.
        if (data.size() > 0) {
            (((CommonFragment) getParentFragment())).start(YwItemFrag.newInstance(data, ywlx));
        }
    }

    @Override
    public void Failed(String msg) {

    }

    @Override
    protected void onBindView(View mContentView) {
        // Done here because this class does not override onTitleBarInitialized.
        setTitleBarVisibility(false);
    }
}
