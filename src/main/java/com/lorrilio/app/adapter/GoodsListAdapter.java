/*
 * Shows GoodsBean entries as goods_list_item rows with a title, a price, a struck-through market
 * price and a rounded image loaded by Glide. Goods with payment type 2 replace the price with a
 * pay_integral amount and show an exchange label in place of the market price. A tap on a row goes
 * to an optional listener with the position, and addList and refresh change the caller's list in
 * place.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.lorrilio.app.bean.GoodsBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.MyViewHolder> {
    private List<GoodsBean> list;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private LayoutInflater mInflater;

    public GoodsListAdapter(Context con, List<GoodsBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public GoodsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.goods_list_item, parent, false);
        GoodsListAdapter.MyViewHolder holder = new GoodsListAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GoodsListAdapter.MyViewHolder viewHolder, final int position) {
        final GoodsBean data = list.get(position);

        viewHolder.tv_name.setText(data.getTitle());
        // Cash prices are written first; the payment-type check below may then overwrite tv_price.
        viewHolder.tv_price.setText("¥ "+data.getPrice());
        viewHolder.tv_price2.setText("¥ "+data.getMarkey_price());
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, and it runs
        // on every bind so recycled rows keep the line.
        viewHolder.tv_price2.getPaint().setFlags(  Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        Glide.with(con)
                .load(data.getPic())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))//圆角半径
                .into(viewHolder.iv_img);

        // The listener is read when the tap happens, so a listener set after binding still
        // applies; while it is null, taps do nothing.
        viewHolder.lin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(position);
                }
            }
        });

        // Payment type 2 shows pay_integral with the 积分 suffix in place of the price, hides the
        // market price and shows the exchange label. Other types keep the cash prices set above,
        // with the market price shown and the label hidden. Exceptions here are only printed.
        try {
            if (data.getPayment_type() == 2){
                viewHolder.tv_price.setText(data.getPay_integral()+"积分");
                viewHolder.tv_price2.setVisibility(View.GONE);
                viewHolder.tv_duihuan.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_price2.setVisibility(View.VISIBLE);
                viewHolder.tv_duihuan.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setOnItemClick(MyRVOnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends at the end and notifies only the new range, e.g. 8 goods plus 4 inserts at position
     * 8 with count 4.
     */
    public void addList(List<GoodsBean> data) {
        int start = this.list.size();
        this.list.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Clears the list by removing its own elements, then copies data in; passing this same list
     * leaves it empty.
     */
    public void refresh(List<GoodsBean> data) {
        this.list.removeAll(list);

        this.list.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name ,tv_price,tv_duihuan,tv_price2;
        private ImageView iv_img;
        private LinearLayout lin_click;


        /**
         * Each child view is found once when the holder is created and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price2 = itemView.findViewById(R.id.tv_price2);
            tv_duihuan = itemView.findViewById(R.id.tv_duihuan);
            iv_img = itemView.findViewById(R.id.iv_img);
            lin_click = itemView.findViewById(R.id.lin_click);

        }
    }

}
