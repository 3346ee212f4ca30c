/*
 * Fragment that collects a report form, checks it and submits it through the presenter, then
 * uploads picked image paths under the same id. onResume requests a fresh id and shows the form
 * only when appData.appUser is set; otherwise a login button starts LoginActivity, and its result
 * reruns onInitData. Two spinners are chained: getQySucess fills xqSp, choosing an xqSp item
 * clears jdSp and requests its list, and getJdSucess fills jdSp and preselects both from the
 * user's saved values. Picked paths go into pathList, which the photo ListView shows, and the
 * ListView is resized to its full content height after each change.
 */
package com.kq.app.oa.report;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RUser;
import com.kq.app.oa.entity.WfjbBean;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.utils.MIUIUtils;
import com.kq.app.oa.utils.RealPathFromUriUtils;
import com.kq.app.sqmap.R;
import com.kq.core.util.RegularUtils;
import com.kq.app.common.view.ProgressDialogUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ReportContract.View, so presenter results come back through Success, Failed, submit,
 * submitPhoto, getQySucess and getJdSucess.
 */
public class ReportFrag  extends MVPFragment<ReportContract.Presenter> implements ReportContract.View, ILazyInitFragment {

    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.dhhmEt)
    EditText dhhmEt;
    @BindView(R.id.byhmEt)
    EditText byhmEt;
    @BindView(R.id.sfzhmEt)
    EditText sfzhmEt;
    @BindView(R.id.xxdzEt)
    EditText xxdzEt;
    @BindView(R.id.btEt)
    EditText btEt;
    @BindView(R.id.nrEt)
    EditText nrEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.addBtn)
    Button addBtn;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.photoLv)
    ListView photoLv;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.xqSp)
    Spinner xqSp;
    @BindView(R.id.jdSp)
    Spinner jdSp;

    /**
     * Id from the latest Success call. save needs it to be non-empty, and submit passes it to
     * submitPhoto with the photo paths.
     */
    private String id;
    /**
     * Request code for the pre-KitKat GET_CONTENT picker and the ACTION_OPEN_DOCUMENT picker.
     * onActivityResult turns their Uri into a path with getRealPathFromUri.
     */
    private int REQUEST_CODE_PICK_IMAGE = 100;
    /**
     * Same list object that PhotoItemAdapter displays, so adds and removals here appear after
     * notifyDataSetChanged. It is created in onBindView.
     */
    private List<String> pathList;
    private PhotoItemAdapter photoItemAdapter;
    /**
     * Refreshed on every onResume from MIUIUtils.isMIUI and read when addBtn chooses which picker
     * to launch.
     */
    private boolean miui;
    /**
     * Request code for the ACTION_PICK picker used on MIUI. Its result is resolved by a MediaStore
     * DATA column query instead of getRealPathFromUri.
     */
    private int REQUEST_CODE_PICK_IMAGE_MIUI = 200;

    /**
     * Authorization value copied from appData.appUser in save. With no user it keeps its previous
     * value, which is null at first.
     */
    private String token;


    /**
     * Names shown by xqSp, rebuilt by getQySucess in the same order as quDataList.
     */
    List<String> qyLists = new ArrayList<>();
    /**
     * Names shown by jdSp, rebuilt by getJdSucess from jdDataList.
     */
    List<String> jdLists = new ArrayList<>();


    private ArrayAdapter<String> qyAdapter;
    private ArrayAdapter<String> jdAdapter;
    /**
     * Full Qy records kept so that the selected xqSp position can supply the id sent to getJd.
     */
    private List<Qy> quDataList=new ArrayList<>();
    private List<Jd> jdDataList=new ArrayList<>();

    public static ReportFrag newInstance() {
        return new ReportFrag();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params come from the fragment's container setup
        // and not from the layout root.
        return inflater.inflate(R.layout.fragment_report, null, false);
    }

    @Override
    public ReportContract.Presenter initPresenter() {
        // The presenter gets a ReportLoader built on the same activity, and that loader performs
        // the HTTP requests.
        return new ReportPresnter(mActivity, new ReportLoader(mActivity));
    }

    @Override
    public void Success(String id) {
        // Overwritten on every getGuid result. Each onResume and each successful submit therefore
        // move the form to a new id.
        this.id=id;
    }

    @Override
    public void Failed(String msg) {
        showShort(msg);
        // Also dismisses any progress dialog, such as the one submit shows before uploading
        // photos, so a failure does not leave it on screen.
        ProgressDialogUtil.dismiss();
    }

    @Override
    protected void onInitData() {
        // Requests the Qy list; getQySucess then fills xqSp from the result.
        mPresenter.getQy();

        // Prefills the contact fields from the logged-in user's RUser. submit clears these same
        // fields after a successful report.
        if(appData.appUser!=null){
            RUser ruser=appData.appUser.getRuser();
            nameEt.setText(ruser.getNickname());
            dhhmEt.setText(ruser.getPhonenum());
            xxdzEt.setText(ruser.getAddress());
            sfzhmEt.setText(ruser.getZjhm());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so addBtn always reads a current value.
        miui = MIUIUtils.isMIUI();
        // Requests a new id on every resume; save cannot submit without it.
        mPresenter.getGuid();
        // A logged-in user sees the form. Anyone else sees only loginBtn, which starts
        // LoginActivity with request code 2 and is handled in onActivityResult.
        if(appData.appUser!=null){
            loginBtn.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }else {
            loginBtn.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inten=new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(inten,2);
                }
            });

        }
    }

    /**
     * Reads and trims every field, then stops at the first failed check with a toast. The check
     * order is name, phone, id card, both spinners, address, title, content, and finally the id
     * from getGuid. Only after all of them pass does it build a WfjbBean and hand it to the
     * presenter. byhmEt is optional and is sent as entered, even when empty.
     */
    private void save() {
        if(appData.appUser!=null){
            token=appData.appUser.getToken();
        }

        String name=nameEt.getText().toString().trim();
        String phone=dhhmEt.getText().toString().trim();
        String idCard=sfzhmEt.getText().toString().trim();
        String phoneBy=byhmEt.getText().toString().trim();
        String address=xxdzEt.getText().toString().trim();
        String title=btEt.getText().toString().trim();
        String content=nrEt.getText().toString().trim();

        if(name.length()==0){
            showShort("请输入姓名！");
            return;
        }
        if(phone.length()==0){
            showShort("请输入电话号码！");
            return;
        }
        if(idCard.length()==0){
            showShort("请输入身份证号码！");
            return;
        }

        // Only 18- or 15-character entries reach a format check, each with its own RegularUtils
        // rule. For example, a 17-character entry falls to the else branch and is rejected.
        if (idCard.length() == 18) {
            if (RegularUtils.isIDCard18(idCard) == false) {
                showShort("请输入正确的身份证号码！");
                return;
            }
        } else if (idCard.length() == 15) {
            if (RegularUtils.isIDCard15(idCard) == false) {
                showShort("请输入正确的身份证号码！");
                return;
            }
        }else{
            showShort("请输入正确的身份证号码！");
            return;
        }

        // A spinner may be empty before getQy or getJd return, so getSelectedItem can be null
        // here.
        if(xqSp.getSelectedItem()==null||xqSp.getSelectedItem().toString().equals("")){
            showShort("请选择辖区！");
            return;
        }
        if(jdSp.getSelectedItem()==null||jdSp.getSelectedItem().toString().equals("")){
            showShort("请选择街道！");
            return;
        }

        if(address.length()==0){
            showShort("请输入详细地址！");
            return;
        }
        if(title.length()==0){
            showShort("请输入标题！");
            return;
        }
        if(content.length()==0){
            showShort("请输入内容县！");
            return;
        }

        // An empty id means no Success call has arrived yet, so the report waits for getGuid.
        if(!TextUtils.isEmpty(id)){
            WfjbBean bean=new WfjbBean();
            bean.setId(id);
            bean.setJbr(name);
            bean.setRtitle(title);
            bean.setRcontent(content);
            bean.setPhone(phone);
            bean.setPhone_by(phoneBy);
            bean.setJbq(xqSp.getSelectedItem().toString());
            bean.setJbjd(jdSp.getSelectedItem().toString());
            bean.setXxdz(address);
            bean.setToken(token);

            mPresenter.submit(bean);
        }else{
            showShort("未获取ID！");
            return;
        }
    }

    @Override
    public void submit(String msg) {
        showShort(msg);
        // Photos are sent only when at least one path is listed. The progress dialog stays up
        // until submitPhoto or Failed dismisses it.
        if(pathList.size()>0){
            ProgressDialogUtil.show(mActivity, "上传图片", "正在上传中！");
            mPresenter.submitPhoto(pathList,id);
        }
        // submitPhoto has already received the current id value, so a later replacement of id does
        // not change that upload.
        mPresenter.getGuid();
        nameEt.setText("");
        dhhmEt.setText("");
        byhmEt.setText("");
        sfzhmEt.setText("");
        xxdzEt.setText("");
        btEt.setText("");
        nrEt.setText("");
    }

    @Override
    public void submitPhoto(String msg) {
        showShort(msg);
        ProgressDialogUtil.dismiss();
        pathList.clear();
        photoItemAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(photoLv);

    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("违法举报");
        setSubmitBtnVisibility(false);

    }

    @Override
    protected void onBindView(View view) {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses one of three pickers: GET_CONTENT below KitKat, ACTION_PICK on
                // MediaStore images on MIUI, and ACTION_OPEN_DOCUMENT otherwise. MIUI gets its own
                // request code because onActivityResult reads its result differently.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else if (miui) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_MIUI);
                }else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // Filter to only show results that can be "opened", such as a
                    // file (as opposed to a list of contacts or timezones)
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Filter to show only images, using the image MIME data type.
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                }
            }
        });

        // Created here, before any pick result can arrive, so onActivityResult, submit and the
        // long-press handler all work on the same list.
        pathList=new ArrayList<>();
        photoItemAdapter=new PhotoItemAdapter(mActivity,pathList,R.layout.photo_path_item_adapter);
        photoLv.setAdapter(photoItemAdapter);
        photoLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press asks for confirmation. Only the delete action removes the entry,
                // using the position captured when the row was pressed.
                QMUIDialog.MessageDialogBuilder builder=new QMUIDialog.MessageDialogBuilder(getActivity());
                builder.setTitle(getActivity().getResources().getString(R.string.tips))
                        .setMessage("确定删除吗？")
                        .addAction(getActivity().getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0,getActivity().getResources().getString(R.string.delete),QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                pathList.remove(position);
                                photoItemAdapter.notifyDataSetChanged();
                                showShort("删除成功！");
                                dialog.dismiss();
                                // Resizes after the removal so the ListView does not keep the
                                // removed row's height.
                                setListViewHeightBasedOnChildren(photoLv);
                            }
                        })
                        .show();
                return true;
            }
        });

        // Sets the starting height; with no paths it becomes 0.
        setListViewHeightBasedOnChildren(photoLv);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        // The adapter wraps qyLists itself, so getQySucess only needs to refill that list and call
        // notifyDataSetChanged.
        qyAdapter=new ArrayAdapter<String>(mActivity,R.layout.spinner_dropdown_item,qyLists);
        qyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xqSp.setAdapter(qyAdapter);

        xqSp.setSelection(0,true);

        // Each new xqSp choice clears jdSp and requests the Jd list for the chosen Qy's id.
        xqSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes quDataList. getQySucess fills it in the same order as qyLists,
                // so the two must stay aligned.
                // Drop the previous district's streets until the new list arrives.
                jdLists.clear();
                jdAdapter.notifyDataSetChanged();
                mPresenter.getJd(quDataList.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Wraps jdLists, which getJdSucess refills and the xqSp listener clears.
        jdAdapter=new ArrayAdapter<String>(mActivity,R.layout.spinner_dropdown_item,jdLists);
        jdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jdSp.setAdapter(jdAdapter);
    }

    /**
     * Sets the ListView height to the sum of every row's measured height plus the dividers between
     * rows, so all rows show at once. For example, 3 rows of 48 px with a 2 px divider give 3*48 +
     * 2*2 = 148 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convertView builds a new row view for each item just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count-1 of them. Math.max keeps an empty
        // list at 0 instead of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the login screen. Whatever its result code, the user fields and the Qy
        // list are loaded again.
        if (requestCode == 2) {
            onInitData();
        }
        if (resultCode == Activity.RESULT_OK) {
            // The standard pickers return a content Uri, which getRealPathFromUri turns into a
            // file path. An empty path is rejected with a toast and not added.
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    String path=RealPathFromUriUtils.getRealPathFromUri(mActivity,data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        pathList.add(path);
                        setListViewHeightBasedOnChildren(photoLv);
                        // notifyDataSetChanged makes the new row visible; the height was already
                        // recomputed from the adapter, which reads pathList directly.
                        photoItemAdapter.notifyDataSetChanged();
                    } else {
                        showShort("图片路径不存在！");
                    }
                } else {
                    showShort("图片损坏，请重新选择");
                }
            }
            // For the MIUI picker, the Uri comes from geturi. Its MediaStore DATA column is
            // queried, and the path is read from the first row.
            if (requestCode == REQUEST_CODE_PICK_IMAGE_MIUI) {
                String path;
                Uri uri= RealPathFromUriUtils.geturi(data,mActivity);
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                    if (!TextUtils.isEmpty(path)) {
                        pathList.add(path);
                        setListViewHeightBasedOnChildren(photoLv);
                        photoItemAdapter.notifyDataSetChanged();
                    } else {
                        showShort("图片路径不存在！");
                    }
                }
            }
        }

    }

    /**
     * Replaces quDataList with the result, rebuilds qyLists from each Qy's name in the same order,
     * and notifies the spinner adapter.
     */
    @Override
    public void getQySucess(List<Qy> qyList) {
        quDataList=qyList;
        qyLists.clear();
        for (int i=0;i<qyList.size();i++){
            qyLists.add(qyList.get(i).getName());
        }
        qyAdapter.notifyDataSetChanged();
    }

    @Override
    public void getJdSucess(List<Jd> jdList) {
        jdDataList=jdList;
        jdLists.clear();
        for (int i=0;i<jdDataList.size();i++){
            jdLists.add(jdDataList.get(i).getXqmc());
        }
        jdAdapter.notifyDataSetChanged();

        if(appData.appUser!=null){
            RUser ruser=appData.appUser.getRuser();
            String ssjd=ruser.getSsjd();
            String ssxq=ruser.getSsxq();

            int xqPos=conditionSpinnerPosition(ssxq, qyLists);
            xqSp.setSelection(xqPos);
            int jdPos=conditionSpinnerPosition(ssjd, jdLists);
            jdSp.setSelection(jdPos);
        }
    }

    /**
     * Linear search that returns the first index whose value equals userValue, or 0 when none does
     * or the list is empty. For example, ["A","B"] with "B" gives 1 and with "C" gives 0. A null
     * userValue never matches.
     */
    private int conditionSpinnerPosition(String userValue, List<String> list) {
        int selectedIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            String value = list.get(i);
            if (value.equals(userValue)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }
}
