/*
 * Shows the confirmation screen after registration, with the title set and the submit and
 * navigation controls hidden. The back button closes it, and since the registration form finished
 * itself, this returns to the screen that opened the form.
 */
package com.kq.app.oa.registered;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.kq.app.common.base.CommonActivity;
import com.kq.app.sqmap.R;

public class RegisteredSuccessActivity extends CommonActivity {

	@BindView(R.id.backBtn)
	Button backBtn;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_success_activity);
	}


	@Override
	protected void onBindView() {
		setCenterTitle("注册");
		setSubmitBtnVisibility(false);
		setNavigationVisibility(false);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this activity; nothing is passed back.
				finish();
			}
		});
	}

}
