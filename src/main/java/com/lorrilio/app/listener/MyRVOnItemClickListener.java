package com.lorrilio.app.listener;

/**
 * Click on a RecyclerView row.
 */
public interface MyRVOnItemClickListener {
    void onItemClick(int position);
}
