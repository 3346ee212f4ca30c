/*
 * Collects registration details, checks them on submit, and hands a RegisteredBean to the
 * presenter. District and street spinners are filled asynchronously. onInitData asks for
 * districts, and getQySucess fills the district list. Picking a district asks for that district's
 * streets, and getJdSucess fills the street list. Each spinner's display list has an entity list
 * kept in the same order, so a spinner position indexes both.
 */
package com.kq.app.oa.registered;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.MVPActivity;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RegisteredBean;
import com.kq.app.oa.utils.VerifyPhoneNumUtil;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class RegisteredActivity extends MVPActivity<RegisteredContract.Presenter> implements RegisteredContract.View {

	@BindView(R.id.xqSp)
	Spinner xqSp;

	@BindView(R.id.jdSp)
	Spinner jdSp;

	@BindView(R.id.submitBtn)
	Button submitBtn;

	@BindView(R.id.lxdhxEt)
	EditText lxdhxEt;  
	@BindView(R.id.drmmEt)
	EditText drmmEt;
	@BindView(R.id.mmqrEt)
	EditText mmqrEt;
	@BindView(R.id.ncEt)
	EditText ncEt;
	@BindView(R.id.dlmEt)
	EditText dlmEt;

	/**
	 * Display lists owned by the adapters; they are cleared and refilled in place so the adapters
	 * keep showing the same list objects.
	 */
	List<String> qyLists=new ArrayList<>();
	List<String> jdLists=new ArrayList<>();

	private ArrayAdapter<String> qyAdapter;
	private ArrayAdapter<String> jdAdapter;

	/**
	 * Entity rows behind the spinners; success callbacks replace these references wholesale with
	 * the presenter's lists.
	 */
	private List<Qy> quDataList=new ArrayList<>();
	private List<Jd> jdDataList=new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeredn_activity);
	}

	@Override
	protected void onInitData() {	
		// The request is asynchronous, so the adapter built below starts empty and is only filled
		// when getQySucess runs.
		mPresenter.getQy();
		// 行政区
		qyAdapter =new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, qyLists);
		qyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xqSp.setAdapter(qyAdapter);
		xqSp.setSelection(0,true);
		xqSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes quDataList. getQySucess fills quDataList and qyLists from the
				// same rows, in the same order.
				// Drop the previous district's streets until the new list arrives.
				jdLists.clear();
				// Swaps in a fresh list instead of clearing, so the list last received from the
				// presenter is left unchanged.
				jdDataList=new ArrayList<>();
				jdAdapter.notifyDataSetChanged();
				// The reply arrives in getJdSucess, which refills jdLists and jdDataList for this
				// district.
				mPresenter.getJd(quDataList.get(position).getId());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 街道
		jdAdapter =new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, jdLists);
		jdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jdSp.setAdapter(jdAdapter);
		//提交
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and stops. For example,
	 * an empty login name is reported before an unselected district or a bad phone number.
	 */
	private void save(){
		String nc=ncEt.getText().toString().trim();
		String lxdh=lxdhxEt.getText().toString().trim();
		String lrmm=drmmEt.getText().toString().trim();
		String mmqr=mmqrEt.getText().toString().trim();
		String dlm=dlmEt.getText().toString().trim();
		if(dlm.length()==0){
			showShortMessage("请输入登录名！");
			return;
		}
		// An empty spinner has no selected item and returns null, which is caught here before
		// toString.
		if(xqSp.getSelectedItem()==null || xqSp.getSelectedItem().toString().equals("")){
			showShortMessage("请选择辖区！");
			return;
		}
		if(jdSp.getSelectedItem()==null || jdSp.getSelectedItem().toString().equals("")){
			showShortMessage("请选择街道！");
			return;
		}
		if(lxdh.length()==0){
			showShortMessage("请输入联系电话！");
			return;
		}

		if(!VerifyPhoneNumUtil.checkCellphone(lxdh)){
			showShortMessage("请输入正确的电话格式！");
			return;
		}
		if(lrmm.length()==0){
			showShortMessage("请输入登入密码！");
			return;
		}
		if(mmqr.length()==0){
			showShortMessage("请输入密码确认！");
			return;
		}
		// Both values were trimmed, so "abc " and "abc" count as equal.
		if(!lrmm.equals(mmqr)){
			showShortMessage("输入的密码不一致！");
			return;
		}
		// Fields the form does not collect are sent as empty strings.
		RegisteredBean rb=new RegisteredBean();
		rb.setUs_name("");
		rb.setUs_code(dlm);
		rb.setNickname(nc);
		rb.setUs_pword(mmqr);
		rb.setPhonenum(lxdh);
		rb.setSsxq(xqSp.getSelectedItem().toString());
		rb.setSsjd(jdSp.getSelectedItem().toString());
		rb.setZjhm("");
		rb.setAddress("");
		// The street position indexes jdDataList, which getJdSucess fills in the same order as the
		// names shown in jdSp.
		rb.setTjbld(jdDataList.get(jdSp.getSelectedItemPosition()).getGtsid());
		rb.setImg("");
		mPresenter.registered(rb);
	}

	@Override
	protected void onBindView() {
		setCenterTitle("注册");
		setSubmitBtnVisibility(false);
	}

	@Override
	public void registeredSuccess(String msg) {
		// The message is ignored. Finishing this screen means back from the success screen does
		// not return to the filled form.
		startActivity(new Intent(this, RegisteredSuccessActivity.class));
		finish();
	}

	@Override
	public BasePresenter initPresenter() {
		return new RegisteredPresenter(this, new RegisteredLoader(this));
	}

	private int conditionSpinnerPosition(String value, String[] lists){
		for(int i=0;i<lists.length;i++){
			if(lists[i].equals(value)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public void getQySucess(List<Qy> rows) {
		// Names are rebuilt in row order so that spinner position i still matches
		// quDataList.get(i).
		quDataList=rows;
		qyLists.clear();
		for(int i=0;i<rows.size();i++){
			qyLists.add(rows.get(i).getName());
		}
		qyAdapter.notifyDataSetChanged();
	}

	@Override
	public void getJdSucess(List<Jd> rows) {
		// Keeps jdLists and jdDataList in the same order for the position lookup in save.
		jdDataList=rows;
		jdLists.clear();
		for(int i=0;i<rows.size();i++){
		jdLists.add(rows.get(i).getXqmc());
		}
		jdAdapter.notifyDataSetChanged();
	}

}
