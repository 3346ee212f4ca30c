/*
 * Shows whether a newer app build exists. On data load it sends a JSON request with no parameters
 * to the version endpoint and takes the data object of the reply. It compares that object's
 * versionCode with the installed package's versionCode. A higher server code shows the new
 * versionName and content text; otherwise it reports the app is current. A failed request shows
 * the request_failed string.
 */
package com.kq.app.oa.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.base.CommonFragment;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;
import com.kq.app.sqmap.R;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 检测更新：服务器上的最新版本 {versionCode, versionName, content} 与本机版本比较
 */
public class JcgxFrag extends CommonFragment {

    private TextView versionTv;

    public static JcgxFrag newInstance() {
        return new JcgxFrag();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jcgx_frag, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("检测更新");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        // Both request callbacks write their result into this view.
        versionTv = view.findViewById(R.id.versionTv);
    }

    @Override
    protected void onInitData() {
        new BaseLoader(mActivity).getJSON(ServiceConst.getUrl(mActivity, ServiceConst.GET_VERSION), Maps.<String, Object>newHashMap(), new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                JsonObject data = response.get().getAsJsonObject().getAsJsonObject("data");
                int versionCode;
                try {
                    // If the own package cannot be found, the local code falls back to 0, so any
                    // server versionCode above 0 is reported as new.
                    versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    versionCode = 0;
                }
                // Only a strictly higher code counts. Server 12 against local 12 shows the
                // up-to-date text; server 13 against local 12 shows the new version name and its
                // notes on two lines.
                if (data.get("versionCode").getAsInt() > versionCode) {
                    versionTv.setText("发现新版本：" + data.get("versionName").getAsString() + "\n" + data.get("content").getAsString());
                } else {
                    versionTv.setText("已是最新版本");
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                versionTv.setText(R.string.request_failed);
            }
        });
    }
}
