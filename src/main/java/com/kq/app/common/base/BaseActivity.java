package com.kq.app.common.base;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 所有Activity的基类：Fragmentation 的 SupportActivity，页面内容设置后依次调用 onBindView、onInitData。
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * 绑定控件后调用
     */
    protected void onBindView() {

    }

    /**
     * 初始化数据
     */
    protected void onInitData() {

    }
}
