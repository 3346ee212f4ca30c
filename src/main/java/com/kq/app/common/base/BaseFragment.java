package com.kq.app.common.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 所有Fragment的基类：Fragmentation 的 SupportFragment，可通过 start(...) 打开新页面。
 */
public abstract class BaseFragment extends SupportFragment {
}
