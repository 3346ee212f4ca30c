/*
 * Shows a form for leaving a message, or a login button when no user is signed in. For a signed-in
 * user it fills name, phone and address from the stored user and asks the presenter for districts,
 * and each district choice then asks for that district's streets. getQySucess and getJdSucess
 * rebuild the spinner lists and preselect the user's own district and street. qyLists and
 * quDataList stay index-aligned because the district listener reads quDataList by spinner
 * position. The submit button validates the fields and sends a LeaveMsgBean with the user's token,
 * and returning from login re-runs the setup.
 */
package com.kq.app.oa.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LeaveMsgBean;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RUser;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.utils.VerifyPhoneNumUtil;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveMsgFrag extends MVPFragment<MessageContract.Presenter> implements MessageContract.View, ILazyInitFragment {

    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.dhhmEt)
    EditText dhhmEt;
    @BindView(R.id.byhmEt)
    EditText byhmEt;
    @BindView(R.id.xxdzEt)
    EditText xxdzEt;
    @BindView(R.id.nrEt)
    EditText nrEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.xqSp)
    Spinner xqSp;
    @BindView(R.id.jdSp)
    Spinner jdSp;
    /**
     * Display names backing qyAdapter and jdAdapter. Both are cleared and refilled in place,
     * because an ArrayAdapter keeps the list it was built with.
     */
    List<String> qyLists=new ArrayList<>();
    List<String> jdLists=new ArrayList<>();
    private ArrayAdapter<String> qyAdapter;
    private ArrayAdapter<String> jdAdapter;
    /**
     * Replaced by the received list in getQySucess; entry i here is the district named at qyLists
     * position i.
     */
    private List<Qy> quDataList=new ArrayList<>();
    private List<Jd> jdDataList=new ArrayList<>();
    /**
     * Set only in the signed-in branch of onInitData. save, getQySucess and getJdSucess read it,
     * so they rely on that branch having run.
     */
    private RUser ruser;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_msg, null, false);
    }

    @Override
    public MessageContract.Presenter initPresenter() {
        // Builds this fragment's own presenter over a loader tied to the host activity, as
        // LyhfDetailFrag and MessageFrag also do.
        return new MessagePresnter(mActivity, new MessageLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // A null appUser means no one is signed in. The two branches show either the form or the
        // login button, never both.
        if(appData.appUser!=null){
            scrollView.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            qyAdapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_dropdown_item, qyLists);
            qyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
            //将adapter 添加到spinner中
            xqSp.setAdapter(qyAdapter);
            // Index 0 is selected before the listener below is attached, so this call itself
            // cannot request streets. The list may still be empty at this point.
            xqSp.setSelection(0,true);
            xqSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes quDataList because getQySucess fills qyLists from
                    // quDataList in the same order. Each district choice asks the presenter for
                    // that district's streets.
                    // Drop the previous district's streets until the new list arrives.
                    jdLists.clear();
                    jdAdapter.notifyDataSetChanged();
                    mPresenter.getJd(quDataList.get(position).getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            jdAdapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_dropdown_item, jdLists);
            jdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //设置下拉列表的风格
            //将adapter 添加到spinner中
            jdSp.setAdapter(jdAdapter);
            // Districts are requested only after both adapters are attached, so the district and
            // street handlers find them in place.
            mPresenter.getQy();
            ruser = appData.appUser.getRuser();
            // Prefills from the stored user; the backup number and content fields are not
            // prefilled.
            nameEt.setText(ruser.getNickname());
            dhhmEt.setText(ruser.getPhonenum());
            xxdzEt.setText(ruser.getAddress());
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }else{
            loginBtn.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    // onActivityResult matches request code 3 to re-run this setup.
                    startActivityForResult(intent,3);
                }
            });
        }

    }

    @Override
    protected void onBindView(View view) {

    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("我要留言");
        // The title bar's submit button is hidden; the form submits through submitBtn instead.
        setSubmitBtnVisibility(false);
    }

    /**
     * Fields are checked in order: name, phone, phone format, address, content, street. The first
     * failure shows a toast and nothing is sent. The backup number is optional and is sent as
     * typed, even if empty.
     */
    private void save(){
        String nameStr =nameEt.getText().toString().trim();

        String dhhmStr =dhhmEt.getText().toString().trim();
        String byhmStr =byhmEt.getText().toString().trim();
        String xxdzStr =xxdzEt.getText().toString().trim();
        String nrStr =nrEt.getText().toString().trim();
        if (nameStr.length() == 0){
            showShort("请输入姓名！");
            return;
        }else if (dhhmStr.length()==0){
            showShort("请输入电话号码！");
            return;
        }else if(!VerifyPhoneNumUtil.checkCellphone(dhhmStr)){
            showShort("请输入正确的电话格式！");
            return;
        } else if (xxdzStr.length() == 0){
            showShort("请输入详细地址！");
            return;
        } else if (nrStr.length() == 0){
            showShort("请输入内容！");
            return;
        } else if (jdSp.getSelectedItem() == null){
            showShort("请选择街道！");
            return;
        }
        LeaveMsgBean bean = new LeaveMsgBean();
        // The user id comes from the stored user, while name and phone are taken from the edited
        // fields.
        bean.setUserid(ruser.getId());
        bean.setUsername(nameStr);
        bean.setPhone(dhhmStr);
        bean.setPhone_by(byhmStr);
        // District and street are sent as their displayed names, not ids, read from the spinners'
        // current selections.
        bean.setSsq(xqSp.getSelectedItem().toString());
        bean.setSsjd(jdSp.getSelectedItem().toString());
        // The fragment must be created through newInstance, since the arguments are read here.
        bean.setPid(getArguments().getString("pid"));
        bean.setXxdz(xxdzStr);
        bean.setM_title(nrStr);
        mPresenter.submit(bean,appData.appUser.getToken());

    }
    /**
     * The id becomes pid on the submitted bean. MessageFrag passes "0". It is kept in the
     * arguments, so a fragment the system recreates still sends it.
     */
    public static LeaveMsgFrag newInstance(String id) {
        LeaveMsgFrag frag = new LeaveMsgFrag();
        Bundle args = new Bundle();
        args.putString("pid", id);
        frag.setArguments(args);
        return frag;
    }

    /**
     * This screen ignores the list, reply and detail results; only the district, street and submit
     * callbacks change it.
     */
    @Override
    public void Success(List<RmlyBean> rmlyBeanList) {

    }

    @Override
    public void Failed(String str) {

    }

    @Override
    public void SuccessReply(List<LyhfBean> lyhfBeanList) {

    }

    @Override
    public void getMsgDetail(List<MsgDetail> msgDetails) {

    }

    @Override
    public void getQySucess(List<Qy> qyList) {
        // The received list itself is kept, so later street requests read district ids from it by
        // position.
        quDataList=qyList;
        qyLists.clear();
        for (int i =0;i<qyList.size();i++){
            qyLists.add(qyList.get(i).getName());
        }
        // A stored district is selected by name. An unknown name falls back to position 0, and an
        // empty one leaves the selection as it is.
        String xqStr=ruser.getSsxq();
        if (!TextUtils.isEmpty(xqStr)) {
            int position = conditionSpinnerPosition(xqStr, qyLists);
            xqSp.setSelection(position);
        }
        qyAdapter.notifyDataSetChanged();
    }

    @Override
    public void getJdSucess(List<Jd> jdList) {
        jdDataList=jdList;
        jdLists.clear();
        // Streets are shown by getXqmc, and the user's stored street is then selected the same way
        // as the district.
        for (int i =0;i<jdList.size();i++){
            jdLists.add(jdList.get(i).getXqmc());
        }
        String jdStr=ruser.getSsjd();
        if (!TextUtils.isEmpty(jdStr)) {
            int position = conditionSpinnerPosition(jdStr, jdLists);
            jdSp.setSelection(position);
        }
        jdAdapter.notifyDataSetChanged();
    }

    @Override
    public void submitSucess(String str) {
        // Shows the text handed back by the presenter as a toast; the form stays filled in.
        showShort(str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 3 re-runs onInitData regardless of resultCode, so a user who is
        // still not signed in sees the login button again.
        if (requestCode==3){
            onInitData();
        }
    }
    /**
     * Finds the first exact, case-sensitive match of nameKey. For example, "B" in ["A", "B"] gives
     * 1, and a name not in the list gives 0, which selects the first entry.
     */
    private int conditionSpinnerPosition(String nameKey, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(nameKey)) {
                return i;
            }
        }
        return 0;
    }
}
