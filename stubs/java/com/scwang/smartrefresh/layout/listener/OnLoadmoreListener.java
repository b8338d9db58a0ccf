/*
 * Stands in for SmartRefreshLayout's OnLoadmoreListener (com.scwang.smartrefresh.layout.listener):
 * called by a pull up at the end of the content.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
