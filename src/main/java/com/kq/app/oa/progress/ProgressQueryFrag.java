/*
 * Takes an acceptance number typed by the user, asks the presenter to look it up, and shows the
 * returned project name, acceptance time and tip message. The presenter built in initPresenter
 * sends the request through ProgressQueryLoader and answers by calling Success or Failed here. The
 * click listener is attached in onInitData, which relies on the bound view fields already being
 * set.
 */
package com.kq.app.oa.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Sljd;
import com.kq.app.sqmap.R;

public class ProgressQueryFrag extends MVPFragment<ProgressQueryContract.Presenter> implements ProgressQueryContract.View, ILazyInitFragment {

    @BindView(R.id.prjNameTv)
    TextView prjNameTv;
    @BindView(R.id.acceptTimeTv)
    TextView acceptTimeTv;
    @BindView(R.id.tipMessageeTv)
    TextView tipMessageeTv;
    @BindView(R.id.queryBtn)
    Button queryBtn;
    @BindView(R.id.queryEt)
    EditText queryEt;
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and no attach, so layout params from the container are not
        // applied to the root.
        return inflater.inflate(R.layout.fragment_progress,null,false);
    }

    @Override
    public ProgressQueryContract.Presenter initPresenter() {
        return new ProgressQueryPresnter(mActivity,new ProgressQueryLoader(mActivity));
    }

    @Override
    protected void onBindView(View rootView) {

    }

    @Override
    protected void onInitData() {
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String querySlbh = queryEt.getText().toString().trim();
                // Empty or whitespace-only input is rejected before any request; otherwise the
                // three result fields are cleared first so values from an earlier lookup do not
                // stay on screen.
                if (querySlbh.length() !=0){
                    prjNameTv.setText("");
                    acceptTimeTv.setText("");
                    tipMessageeTv.setText("");
                    // The typed text is passed as the second argument, and the first is left
                    // empty.
                    mPresenter.getJd("",querySlbh);
                }else {
                    showShort("请输入受理编号！");
                }
            }
        });
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("进度查询");
        setSubmitBtnVisibility(false);
    }

    @Override
    public void Success(Sljd data) {
        prjNameTv.setText(data.getPrjName());
        acceptTimeTv.setText(data.getAcceptTime());
        tipMessageeTv.setText(data.getTipMessage());
    }

    @Override
    public void Failed(String msg) {
        showFailed(msg);
    }

    public static ProgressQueryFrag  newInstance() {
        return new ProgressQueryFrag();
    }

}
