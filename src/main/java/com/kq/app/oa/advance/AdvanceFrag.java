/*
 * Lets a logged-in user pick up to five images, one per material slot, and upload each with an id
 * fetched from the presenter. Each text view shows a chosen file path and its button uploads that
 * path. tvId records which slot ("1" to "5") was last tapped, and both the picker result and the
 * upload result use it to decide which views to update. On each resume the presenter refetches the
 * id; with no logged-in user, the form is hidden behind a login button. tvId is kept in the saved
 * state so that a picker result delivered to a recreated fragment still reaches the right slot.
 */
package com.kq.app.oa.advance;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.utils.MIUIUtils;
import com.kq.app.oa.utils.RealPathFromUriUtils;
import com.kq.app.sqmap.R;
import com.kq.app.common.view.ProgressDialogUtil;

public class AdvanceFrag extends MVPFragment<AdvanceContract.Presenter> implements AdvanceContract.View, ILazyInitFragment {


    /**
     * Set by Success from the presenter's getGuid call; submit refuses to upload while it is
     * empty.
     */
    private String id;
    //控制上传图片的id
    private String tvId;
    private String token;


    @BindView(R.id.hkbBtn)
    Button hkbBtn;
    @BindView(R.id.fpTv)
    TextView fpTv;
    @BindView(R.id.hkbTv)
    TextView hkbTv;
    @BindView(R.id.sfzTv)
    TextView sfzTv;
    @BindView(R.id.jhzTv)
    TextView jhzTv;
    @BindView(R.id.mmhtTv)
    TextView mmhtTv;
    @BindView(R.id.sfzBtn)
    Button sfzBtn;
    @BindView(R.id.jhzBtn)
    Button jhzBtn;
    @BindView(R.id.fpBtn)
    Button fpBtn;
    @BindView(R.id.mmhtBtn)
    Button mmhtBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    /**
     * Set in onResume; openFile uses it to choose between the media-store pick intent and the
     * document picker.
     */
    private boolean miui;

    public static AdvanceFrag newInstance() {
        return new AdvanceFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tvId = savedInstanceState.getString("tvId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tvId", tvId);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advance, null, false);
    }


    @Override
    public AdvanceContract.Presenter initPresenter() {
        return new AdvancePresnter(mActivity, new AdvanceLoader(mActivity));
    }

    @Override
    protected void onBindView(View contentView) {

    }

    /**
     * Runs on every resume, so the id is refetched and the login check repeated after returning
     * from the login screen (request code 10).
     */
    @Override
    public void onResume() {
        super.onResume();
        miui = MIUIUtils.isMIUI();
        mPresenter.getGuid();
        if (appData.appUser!=null){
            loginBtn.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }else {
            loginBtn.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity,LoginActivity.class);
                    startActivityForResult(intent, 10);
                }
            });
        }
    }

    @Override
    protected void onInitData() {

    }

    /**
     * Tapping a text view opens the picker, and tapping its button uploads its path; both then set
     * tvId to the slot, from 1 for the sfz views through 5 for the mmht views.
     */
    @OnClick({R.id.sfzBtn, R.id.sfzTv, R.id.hkbTv, R.id.hkbBtn, R.id.jhzTv, R.id.jhzBtn, R.id.fpTv, R.id.fpBtn, R.id.mmhtTv, R.id.mmhtBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sfzBtn:
                submit(sfzTv);
                tvId = "1";
                break;
            case R.id.sfzTv:
                openFile();
                tvId = "1";
                break;
            case R.id.hkbBtn:
                submit(hkbTv);
                tvId = "2";
                break;
            case R.id.hkbTv:
                openFile();
                tvId = "2";
                break;
            case R.id.jhzBtn:
                submit(jhzTv);
                tvId = "3";
                break;
            case R.id.jhzTv:
                openFile();
                tvId = "3";
                break;
            case R.id.fpBtn:
                submit(fpTv);
                tvId = "4";
                break;
            case R.id.fpTv:
                openFile();
                tvId = "4";
                break;
            case R.id.mmhtBtn:
                submit(mmhtTv);
                tvId = "5";
                break;
            case R.id.mmhtTv:
                openFile();
                tvId = "5";
                break;
        }
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("材料预收");
        setSubmitBtnVisibility(false);
    }

    /**
     * The shown text doubles as the file path, so an empty text or the placeholder prompt means
     * nothing was picked. The logged-in user's token is passed as the third argument. The progress
     * dialog stays open until submitPhoto or Failed dismisses it.
     */
    private void submit(TextView textView) {
        String string = textView.getText().toString();
        if (TextUtils.isEmpty(string) || string.equals("点击此处选取图片")) showShort("请选择图片路径!");
        else {
            if (TextUtils.isEmpty(id)) showShort("未获取到id!");
            else {
                ProgressDialogUtil.show(mActivity, "上传图片", "正在上传中！");
                mPresenter.submitPhoto(string, id, appData.appUser.getToken());
            }
        }
    }

    /**
     * Request code 100 is used for the GET_CONTENT picker below API 19 and for the document picker
     * otherwise. Code 200 is used on MIUI for the media-store gallery, whose result is resolved
     * through a content query.
     */
    private void openFile() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, 100);
        } else {
            if (miui) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 200);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void Success(String id) {
        this.id = id;
    }

    /**
     * Marks the current slot's button as uploaded and disables both of its views, so that material
     * can no longer be picked or uploaded. A tvId outside 1 to 5 updates no views, but the dialog
     * is still dismissed.
     */
    @Override
    public void submitPhoto(String message) {
        showShort(message);
        if (tvId.equals("1")) {
            sfzBtn.setText("已上传");
            sfzBtn.setEnabled(false);
            sfzTv.setEnabled(false);
        } else if (tvId.equals("2")) {
            hkbBtn.setText("已上传");
            hkbBtn.setEnabled(false);
            hkbTv.setEnabled(false);
        } else if (tvId.equals("3")) {
            jhzBtn.setText("已上传");
            jhzBtn.setEnabled(false);
            jhzTv.setEnabled(false);
        } else if (tvId.equals("4")) {
            fpBtn.setText("已上传");
            fpBtn.setEnabled(false);
            fpTv.setEnabled(false);
        } else if (tvId.equals("5")) {
            mmhtBtn.setText("已上传");
            mmhtBtn.setEnabled(false);
            mmhtTv.setEnabled(false);
        }
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void Failed(String message) {
        showShort(message);
        ProgressDialogUtil.dismiss();
    }

    /**
     * Request code 10 is the login screen and only calls onInitData; codes 100 and 200 are the
     * image pickers and are handled only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10){
            onInitData();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // For code 100 the returned URI is converted to a filesystem path; an
                        // empty result shows a message instead of filling the slot.
                        String filePath = RealPathFromUriUtils.getRealPathFromUri(mActivity, data.getData());
                        if (!TextUtils.isEmpty(filePath)) {
                            if (tvId.equals("1")) {
                                sfzTv.setText(filePath);
                            } else if (tvId.equals("2")) {
                                hkbTv.setText(filePath);
                            } else if (tvId.equals("3")) {
                                jhzTv.setText(filePath);
                            } else if (tvId.equals("4")) {
                                fpTv.setText(filePath);
                            } else if (tvId.equals("5")) {
                                mmhtTv.setText(filePath);
                            }
                        } else {
                            showShort("图片路径不存在！");
                        }
                    } else {
                        showShort("图片损坏，请重新选择");
                    }
                    break;
                case 200:
                    // For code 200 the path comes from the DATA column of the first row of a
                    // media-store query on the returned URI; if tvId is "3", for example, the path
                    // goes into jhzTv.
                    Uri uri = RealPathFromUriUtils.geturi(data, mActivity);
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualImageCursor = mActivity.managedQuery(uri, proj, null, null, null);
                    if (actualImageCursor != null) {
                        int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualImageCursor.moveToFirst();
                        String img_path = actualImageCursor.getString(actual_image_column_index);
                        if (!TextUtils.isEmpty(img_path)) {
                            if (tvId.equals("1")) {
                                sfzTv.setText(img_path);
                            } else if (tvId.equals("2")) {
                                hkbTv.setText(img_path);
                            } else if (tvId.equals("3")) {
                                jhzTv.setText(img_path);
                            } else if (tvId.equals("4")) {
                                fpTv.setText(img_path);
                            } else if (tvId.equals("5")) {
                                mmhtTv.setText(img_path);
                            }
                        } else {
                            showShort("图片路径不存在！");
                        }
                    }

                    break;
            }
        }

    }
}
