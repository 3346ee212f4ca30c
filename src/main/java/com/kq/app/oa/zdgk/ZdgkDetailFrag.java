/*
 * Detail fragment that inflates fragment_zdgk_detail with a fixed title and no submit button.
 * onInitData loads nothing and newInstance takes no arguments, so every instance shows the same
 * static layout.
 */
package com.kq.app.oa.zdgk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.sqmap.R;

public class ZdgkDetailFrag extends CommonFragment {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdgk_detail, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("征地详情");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onInitData() {

    }

    public static ZdgkDetailFrag newInstance(){
        return new ZdgkDetailFrag();
    }
}
