/*
 * Screen that logs a user in. At start it fetches guest permissions into appData.permissionsList.
 * The login button checks both fields, sends us_code and us_pword, stores the parsed AppUser in
 * appData.appUser and closes with RESULT_OK. The register button opens RegisteredActivity without
 * finishing this screen. A non-zero status shows the server msg; a transport failure shows msg
 * when a body exists and request_failed otherwise.
 */
package com.kq.app.oa.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.base.CommonActivity;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.AppUser;
import com.kq.app.oa.entity.Permissions;
import com.kq.app.oa.global.ServiceConst;
import com.kq.app.oa.registered.RegisteredActivity;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

/**
 * 登录：未登录时先取游客权限（appData.permissionsList）；登录成功后 appData.appUser 为登录用户，
 * 返回调用的页面（RESULT_OK）。也可由此去注册。
 */
public class LoginActivity extends CommonActivity {

    private EditText userEt;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
    }

    @Override
    protected void onBindView() {
        setCenterTitle("登录");
        setSubmitBtnVisibility(false);
        userEt = findViewById(R.id.userEt);
        pwdEt = findViewById(R.id.pwdEt);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.registerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result, so this screen stays underneath
                // and gets nothing back when registration ends.
                startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
            }
        });
    }

    @Override
    protected void onInitData() {
        // Runs whatever the login state, and the empty parameter map means no credentials are
        // sent.
        new BaseLoader(this).getJSON(ServiceConst.getUrl(this, ServiceConst.TOURISTS_PERMISSIONS), Maps.<String, Object>newHashMap(), new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                JsonObject jo = response.get().getAsJsonObject();
                // Only status 0 replaces the permission list; any other status or a failed request
                // leaves the earlier value as it was.
                if (jo.get("status").getAsInt() == 0) {
                    appData.permissionsList = new Gson().fromJson(jo.get("data"), new TypeToken<List<Permissions>>() {
                    }.getType());
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
            }
        });
    }

    private void login() {
        // Both inputs are trimmed, so a value of only spaces counts as empty and is rejected
        // below; the password is also sent trimmed.
        String user = userEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        if (user.isEmpty()) {
            T.showShort(this, "请输入登录名！");
            return;
        }
        if (pwd.isEmpty()) {
            T.showShort(this, "请输入密码！");
            return;
        }
        // The keys us_code and us_pword match the field names in RegisteredBean.
        Map<String, Object> params = Maps.newHashMap();
        params.put("us_code", user);
        params.put("us_pword", pwd);
        new BaseLoader(this).getJSON(ServiceConst.getUrl(this, ServiceConst.LOGIN_URL), params, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                JsonObject jo = response.get().getAsJsonObject();
                if (jo.get("status").getAsInt() == 0) {
                    // data maps straight to AppUser, giving the token and the nested RUser.
                    appData.appUser = new Gson().fromJson(jo.get("data"), AppUser.class);
                    // RESULT_OK tells the calling page that login succeeded, and finish returns to
                    // it.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.showShort(LoginActivity.this, jo.get("msg").getAsString());
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                // A failure body is read for msg; without one, the generic request_failed string
                // is shown.
                if (response != null && response.get() != null) {
                    T.showShort(LoginActivity.this, response.get().getAsJsonObject().get("msg").getAsString());
                } else {
                    T.showShort(LoginActivity.this, getString(R.string.request_failed));
                }
            }
        });
    }
}
