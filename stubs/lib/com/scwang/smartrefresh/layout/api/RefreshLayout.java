package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (the library is not served by any registry):
 * the layout a header or footer is made for.
 */
public interface RefreshLayout {
}
