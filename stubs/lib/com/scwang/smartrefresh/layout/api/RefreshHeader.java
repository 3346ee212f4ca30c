package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshHeader: the view shown above the content while pulling
 * to refresh.
 */
public interface RefreshHeader {
}
