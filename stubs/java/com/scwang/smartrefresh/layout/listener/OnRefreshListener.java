/*
 * Stands in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh.layout.listener):
 * called by a pull down at the top of the content.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
