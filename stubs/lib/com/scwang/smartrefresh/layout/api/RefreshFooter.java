package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshFooter: the view shown below the content while pulling
 * to load more.
 */
public interface RefreshFooter {
}
