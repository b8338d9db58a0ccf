/*
 * Stands in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api): what the
 * refresh / load-more listeners are handed.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends the refreshing state, so another pull down can refresh. */
    RefreshLayout finishRefresh();

    /** Ends the loading state, so another pull up can load more. */
    RefreshLayout finishLoadmore();
}
