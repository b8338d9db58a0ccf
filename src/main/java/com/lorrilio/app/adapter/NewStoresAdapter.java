/*
 * Lists shops from NewShopBean in new_stores_item rows, each showing name, discount with a "折"
 * suffix, distance after a "距您" prefix, and a picture. When a listener has been set, tapping a
 * row's lin_click reports that row's position to it. The listener is read during binding, so it
 * has to be set before rows are bound; rows bound earlier get no click handler until they are
 * bound again.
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
import com.lorrilio.app.bean.NewShopBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform;

import java.util.List;

public class NewStoresAdapter extends RecyclerView.Adapter<NewStoresAdapter.MyViewHolder> {
    private List<NewShopBean> list;
    private LayoutInflater mInflater;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;//商家图片
        private TextView tv_name;//商家名称
        private TextView tv_discount;//折扣
        private TextView tv_distance;//距离
        private LinearLayout lin_click;//点击

        public MyViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_name = view.findViewById(R.id.tv_name);
            tv_discount = view.findViewById(R.id.tv_discount);
            tv_distance = view.findViewById(R.id.tv_distance);
            lin_click = view.findViewById(R.id.lin_click);
        }
    }

    /**
     * Keeps the caller's list reference without copying; item count follows that list's size.
     */
    public NewStoresAdapter(Context con, List<NewShopBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.new_stores_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final NewShopBean data = list.get(i);
        //商家名称
        holder.tv_name.setText(data.getShop_name());
        //折扣率
        holder.tv_discount.setText(data.getDiscount() + "折");
        //距离
        holder.tv_distance.setText("距您" + data.getDistance());

        // Glide loads from the adapter's stored context and applies GlideRoundTransform with 10 as
        // its argument.
        Glide.with(con).load(data.getImg())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10))).into(holder.iv_img);
        // The click handler is only attached when a listener exists at bind time, so
        // setOnItemClick should run before the adapter is attached.
        if (mOnItemClickLitener != null) {
            //详情
            holder.lin_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i is the position captured when the row was bound, and that is the value
                    // handed to the listener.
                    mOnItemClickLitener.onItemClick(i);
                }
            });
        }
    }

    public void setOnItemClick(MyRVOnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
