/*
 * Fragment that shows one business item's details beside contact fields taken from the logged-in
 * user's Gts. onInitData first fills the four text fields from appData.appUser, if a user exists.
 * It then, only when newInstance supplied details, sets the name label and renders getClqd as
 * HTML. The views are bound by BsznFrag_ViewBinding before onInitData reads them.
 */
package com.kq.app.oa.workguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.entity.BsznDetails;
import com.kq.app.oa.entity.Gts;
import com.kq.app.sqmap.R;

public class BsznFrag extends CommonFragment {

    @BindView(R.id.ywmcTv)
    TextView ywmcTv;
    @BindView(R.id.qnblEt)
    EditText qnblEt;
    @BindView(R.id.gtswzEt)
    EditText gtswzEt;
    @BindView(R.id.kfsjEt)
    EditText kfsjEt;
    @BindView(R.id.dhEt)
    EditText dhEt;
    @BindView(R.id.bltjTv)
    TextView bltjTv;
    @BindView(R.id.bsznLL)
    LinearLayout bsznLL;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Set only by newInstance, never restored from saved state.
     */
    private BsznDetails bsznDetails;


    @Override
    protected void onBindView(View mContentView) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_bszn, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("办事指南");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {
        // With no logged-in user the contact fields stay empty, but the details below are still
        // shown.
        if (appData.appUser != null) {
            Gts gts = appData.appUser.getRuser().getGts();
            if (gts != null) {
                qnblEt.setText(gts.getName());
                gtswzEt.setText(gts.getBgdz());
                kfsjEt.setText(gts.getBgsj());
                // The phone value is optional and is converted with toString, since it is not held
                // as a String.
                if (gts.getBgdh() != null) {
                    dhEt.setText(gts.getBgdh().toString());
                }
            }
        }
        // Without details the name and conditions views keep their layout defaults.
        if (bsznDetails == null) {
            return;
        }
        ywmcTv.setText("业务名称：" + bsznDetails.getYwmc());
        // getClqd is parsed as HTML, so any markup in it renders as styled text in the TextView.
        bltjTv.setText(Html.fromHtml(bsznDetails.getClqd()));
    }



    /**
     * Passes the details as a plain field rather than through arguments. It is null when the
     * system recreates the fragment, and then onInitData leaves the details empty.
     */
    public static BsznFrag newInstance(BsznDetails bsznDetails) {
        BsznFrag fragment = new BsznFrag();
        fragment.bsznDetails = bsznDetails;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
