/*
 * Base activity that hides the title bar and, on creation, asks in one request under code 200 for
 * storage, location, camera, microphone, phone-state, Bluetooth and network permissions. When the
 * request succeeds the subclass's onPermissionSuccess hook runs; on denial the activity finishes.
 */
package com.kq.app.common.base;

import android.os.Bundle;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 需要进行完整页面功能动态权限控制的Activity
 */
public abstract class BaseMainActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarVisibility(false);
        // Runs after super.onCreate, so the title bar built there exists, and the listener field,
        // set when the object was constructed, is already ready.
        requestAppPermission();
    }

    /**
     * 权限请求
     */
    protected void requestAppPermission(){
        String[]  permission_phone_state = new String[]{
                "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH",
                "android.permission.READ_PHONE_STATE"
        };

        String[]  permission_location = new String[]{
                "android.permission.NFC",
        };

        String[] permission_other = new String[] {
                "android.permission.INTERNET",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE"
        };

        AndPermission.with(this)
                .requestCode(200)
                .permission(Permission.STORAGE,Permission.LOCATION,Permission.CAMERA,permission_phone_state,permission_other,Permission.MICROPHONE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shows the library's rationale dialog for this request.
                        AndPermission.rationaleDialog(BaseMainActivity.this, rationale).show();
                    }
                })
                .callback(listener)
                .start();
    }

    /**
     * 权限请求监听器
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            if (requestCode == 200) {
                onPermissionSuccess();
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。

            if(requestCode == 200){
                // Denying the request closes this screen instead of continuing without the
                // permissions.
                finish();
            }

        }
    };

    /**
     * Subclass hook called only after the code-200 request succeeds; start work that needs the
     * permissions here.
     */
    protected abstract void onPermissionSuccess();
}
