package com.lorrilio.app.listener;

/**
 * Click that carries two values, such as a row and the action on it.
 */
public interface MyOnItemClickListener {
    void onItemClick(int a, int b);
}
