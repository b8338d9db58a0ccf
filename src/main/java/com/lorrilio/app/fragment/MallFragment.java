/*
 * Sets up a search box and two vertical lists for a mall page; the layout is inflated and wired
 * once per fragment instance, and this code loads no data and attaches no adapters.
 */
package com.lorrilio.app.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.R;
import com.lorrilio.app.adapter.OneClassAdapter;

/**
 * 商城页面
 */

public class MallFragment extends BaseFragment {
    private View view;
    private EditText ed_search;
    private RecyclerView rv_class1;
    private RecyclerView rv_class2;
    private OneClassAdapter oneClassAdapter;
    private LinearLayoutManager lm_1;
    private LinearLayoutManager lm_2;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root is returned when the view is requested again, so init() runs only once
        // per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.mall_fragment, container, false);
            init();
        }
        return view;
    }


    private void init() {
        rv_class1 = view.findViewById(R.id.rv_class1);
        rv_class2 = view.findViewById(R.id.rv_class2);
        ed_search = view.findViewById(R.id.ed_search);
        // Each list gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        lm_1 = new LinearLayoutManager(getContext());
        lm_2 = new LinearLayoutManager(getContext());
        rv_class1.setLayoutManager(lm_1);
        rv_class1.setItemAnimator(new DefaultItemAnimator());
        rv_class2.setLayoutManager(lm_2);
        rv_class2.setItemAnimator(new DefaultItemAnimator());
        //监听输入法搜索点击
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // keeps the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });

    }


}
