/*
 * Binds CartBean entries to cart_list_item rows: title, spec name, deal and list price, quantity,
 * a rounded product image loaded by Glide, and a checked or unchecked select icon. Row controls
 * edit the bean directly. Minus lowers the amount but not below 1, plus raises it, and the select
 * area flips the bean's tag flag. After each of these three actions the same selectLitener is
 * called with the position, so the caller can recompute totals from the list. The list is the
 * caller's own object, changed in place by addList, refresh and removeItem.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform4;
import com.lorrilio.app.util.LogUtil;

import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.MyViewHolder> {
    private List<CartBean> list;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private MyRVOnItemClickListener selectLitener;
    private LayoutInflater mInflater;

    public CartListAdapter(Context con, List<CartBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public CartListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cart_list_item, parent, false);
        CartListAdapter.MyViewHolder holder = new CartListAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CartListAdapter.MyViewHolder viewHolder, final int position) {
        final CartBean data = list.get(position);
        // An exception while binding is printed and binding stops there; views not yet reached
        // keep what they showed for the previous item.
        try {
            viewHolder.tv_title.setText(data.getTitle());
            viewHolder.tv_title2.setText(data.getSpec_key_name());
            viewHolder.tv_price.setText(data.getDeal_price());
            viewHolder.tv_price2.setText(data.getPrice());
            // Concatenating with an empty string passes text to setText; an int on its own would
            // be read as a string resource id.
            viewHolder.tv_number.setText("" + data.getAmount());

            // Both images are set explicitly so a recycled holder does not keep another item's
            // selection state.
            if (data.isTag()){
                viewHolder.iv_select.setImageResource(R.mipmap.cart_select);
            }else {
                viewHolder.iv_select.setImageResource(R.mipmap.cart_no);
            }


            Glide.with(con)
                    .load(data.getPic())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform4(con, 20)))//圆角半径
                    .into(viewHolder.iv_img);

            viewHolder.tv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at 1. An amount of 3 becomes 2 and the count text updates
                    // without a rebind, while an amount of 1 stays 1 but the listener still fires.
                    if (data.getAmount() > 1) {
                        data.setAmount( data.getAmount() - 1);
                        viewHolder.tv_number.setText(""+data.getAmount());
                    }
                    if (selectLitener != null) {
                        selectLitener.onItemClick(position);
                    }
                }
            });
            viewHolder.ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // list.get(position) is the same bean as data as long as the list has not
                    // changed since this row was bound.
                    if (list.get(position).isTag()) {
                        list.get(position).setTag(false);
                        viewHolder.iv_select.setImageResource(R.mipmap.cart_no);
                    } else {
                        list.get(position).setTag(true);
                        viewHolder.iv_select.setImageResource(R.mipmap.cart_select);

                    }
                    LogUtil.e("select点击");

                    if (selectLitener != null) {
                        selectLitener.onItemClick(position);
                    }

                }
            });
            // Plus has no upper bound: an amount of 2 becomes 3, then the listener fires so the
            // caller can update totals.
            viewHolder.tv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setAmount( data.getAmount() + 1);
                    viewHolder.tv_number.setText(""+data.getAmount());
                    if (selectLitener != null) {
                        selectLitener.onItemClick(position);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void setOnItemClick(MyRVOnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }
    public void setOnItemSelectClick(MyRVOnItemClickListener listener) {
        this.selectLitener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends at the end and notifies only the inserted range, e.g. 4 items plus 1 inserts at
     * position 4.
     */
    public void addList(List<CartBean> data) {
        int start = this.list.size();
        this.list.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Clears the list by removing its own elements, then copies data in; passing this same list
     * leaves it empty.
     */
    public void refresh(List<CartBean> data) {
        this.list.removeAll(list);

        this.list.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * pos must be in range. The full refresh rebinds the rows, so the positions stored in their
     * listeners shift too.
     */
    public void removeItem(int pos) {
        this.list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_title2,tv_number,tv_jian,tv_jia,tv_price,tv_price2;
        private LinearLayout  ll_select;
        private ImageView iv_select,iv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title2 = itemView.findViewById(R.id.tv_title2);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price2 = itemView.findViewById(R.id.tv_price2);
            tv_jian = itemView.findViewById(R.id.tv_jian);
            tv_jia = itemView.findViewById(R.id.tv_jia);
            tv_number = itemView.findViewById(R.id.tv_number);
            ll_select = itemView.findViewById(R.id.lin_select);
            iv_select = itemView.findViewById(R.id.iv_select);
            iv_img = itemView.findViewById(R.id.iv_img);

        }
    }

}
