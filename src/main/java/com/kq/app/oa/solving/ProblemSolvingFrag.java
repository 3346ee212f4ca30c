/*
 * Shows a searchable list of questions and answers. On data init it requests every entry with an
 * empty query, and a tap on the search field's right-hand drawable requests entries matching the
 * typed text. The presenter answers through Success, which refills dataList in place and refreshes
 * the adapter that shares that list. The adapter is created in onBindView, so Success needs
 * onBindView to have run first.
 */
package com.kq.app.oa.solving;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.ProblemBean;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemSolvingFrag extends MVPFragment<ProblemSolvingContract.Presenter> implements ProblemSolvingContract.View,ILazyInitFragment {
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.problemLv)
    ListView problemLv;
    private ProblemItemAdapter problemItemAdapter;
    /**
     * The adapter holds this same list; Success changes its contents rather than replacing it, so
     * the adapter shows the new rows after notifyDataSetChanged.
     */
    List<ProblemBean> dataList = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_problem_solving, null, false);
    }

    @Override
    public ProblemSolvingContract.Presenter initPresenter() {
        return new ProblemSolvingPresnter(mActivity,new ProblemSolvingLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // With an empty query the loader leaves out the ques parameter, so the whole list is
        // requested.
        mPresenter.getData("");
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("常见问题解答");
        setSubmitBtnVisibility(false);
    }

    @Override
    public void Failed(String msg) {

    }

    @Override
    protected void onBindView(View rootView) {
        problemItemAdapter=new ProblemItemAdapter(mActivity,dataList,R.layout.problem_solving_item);
        problemLv.setAdapter(problemItemAdapter);
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                Drawable drawableRight = searchEt.getCompoundDrawables()[DRAWABLE_RIGHT];
                // Without a right drawable there is no icon to hit, so the touch passes through
                // untouched.
                if (null == drawableRight) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Tapping the right-hand search icon runs the query
                if (    event.getX()  > searchEt.getWidth()
                        - searchEt.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    // The hit zone covers the icon plus the right padding: with width 500, padding
                    // 20 and an icon 40 wide, any x above 440 searches. Trimming makes input of
                    // only spaces count as an empty query.
                    mPresenter.getData(searchEt.getText().toString().trim());
                }
                // Returning false lets the EditText still handle the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });


    }

    @Override
    public void Success(List<ProblemBean> list) {
        dataList.clear();
        dataList.addAll(list);
        problemItemAdapter.notifyDataSetChanged();
    }
  public static ProblemSolvingFrag newInstance() {
        return new ProblemSolvingFrag();
  }
}
