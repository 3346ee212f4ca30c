/*
 * Shows the details of one GtsInfo, which newInstance hands in. onBindView fills in the name and
 * introduction and shows the HTML from getYw first. A RadioGroup then swaps between a service-area
 * panel, whose phone number opens the dialer when tapped, and HTML sections taken from other
 * GtsInfo getters. Every handler reads the same gtsInfo instance.
 */
package com.kq.app.oa.introduce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.entity.GtsInfo;
import com.kq.app.sqmap.R;

public class GtsDetailFrag extends CommonFragment {

    @BindView(R.id.fwqyLL)
    LinearLayout fwqyLL;
    @BindView(R.id.htmlTv)
    TextView htmlTv;
    @BindView(R.id.gxfwTv)
    TextView gxfwTv;
    @BindView(R.id.bgsjTv)
    TextView bgsjTv;
    @BindView(R.id.lxdhTv)
    TextView lxdhTv;
    @BindView(R.id.bgdzTv)
    TextView bgdzTv;
    @BindView(R.id.gtsNameTv)
    TextView gtsNameTv;
    @BindView(R.id.detailTv)
    TextView detailTv;
    @BindView(R.id.menuRg)
    RadioGroup menuRg;
    /**
     * Set only by newInstance. The tab listener reads it on each check change.
     */
    private GtsInfo gtsInfo;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment base class decides where the view is placed.
        return inflater.inflate(R.layout.fragment_gts_detail,null,false);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onBindView(View view) {
        setCenterTitle("国土所介绍");
        setSubmitBtnVisibility(false);
        // With no data, the title is still set but no texts are filled and no tab listener is
        // added.
        if (gtsInfo == null) {
            return;
        }
        gtsNameTv.setText(gtsInfo.getName());
        detailTv.setText(gtsInfo.getJj());
        // The HTML area starts with the same content that the rcywRb tab shows.
        htmlTv.setText(Html.fromHtml(gtsInfo.getYw()));
        menuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.fwqyRb:
                        fwqyLL.setVisibility(View.VISIBLE);
                        htmlTv.setVisibility(View.GONE);
                        // The service-area tab fills its four fields again each time it is
                        // selected.
                        gxfwTv.setText(gtsInfo.getGxqy());
                        bgsjTv.setText(gtsInfo.getBgsj());
                        lxdhTv.setText(gtsInfo.getBgdh());
                        bgdzTv.setText(gtsInfo.getBgdz());
                        // The dial listener is attached only when a phone number is present. The
                        // number is read from the view when tapped, so it always matches the text
                        // shown.
                        if(!TextUtils.isEmpty(lxdhTv.getText().toString())){
                            lxdhTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callPhone(lxdhTv.getText().toString());
                                }
                            });
                        }
                        break;
                    case R.id.zzjgRb:
                        fwqyLL.setVisibility(View.GONE);
                        htmlTv.setVisibility(View.VISIBLE);
                        // The other three tabs hide the service-area panel and show one HTML field
                        // in the same TextView.
                        htmlTv.setText(Html.fromHtml(gtsInfo.getJg()));
                        break;
                    case R.id.zyzzRb:
                        fwqyLL.setVisibility(View.GONE);
                        htmlTv.setVisibility(View.VISIBLE);
                        htmlTv.setText(Html.fromHtml(gtsInfo.getZz()));
                        break;
                    case R.id.rcywRb:
                        fwqyLL.setVisibility(View.GONE);
                        htmlTv.setVisibility(View.VISIBLE);
                        htmlTv.setText(Html.fromHtml(gtsInfo.getYw()));
                        break;
                }
            }
        });
    }

    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent call_intent = new Intent(Intent.ACTION_DIAL);
        call_intent.setData(Uri.parse("tel:"+phone));
        startActivity(call_intent);
    }

    /**
     * gtsInfo is set on the instance, not through arguments. It is null when the system recreates
     * the fragment, and then onBindView leaves the texts empty and the tabs unset.
     */
    public static GtsDetailFrag newInstance(GtsInfo gtsInfo) {
        GtsDetailFrag fragment = new GtsDetailFrag();
        fragment.gtsInfo = gtsInfo;
        return fragment;
    }
}
