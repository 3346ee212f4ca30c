/*
 * Fragment that inflates c_content_frag without a parent, so the layout is not attached and the
 * root's XML layout parameters go unused.
 */
package com.kq.app.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kq.app.sqmap.R;

public class ContentFrag extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_content_frag, null);
    }
}
