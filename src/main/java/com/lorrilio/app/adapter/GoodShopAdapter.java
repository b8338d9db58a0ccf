/*
 * Shows NewShopBean entries as good_shop_item rows with the shop name, address, first label,
 * discount with the 折 suffix, distance after the 距您 prefix, and a rounded image loaded by Glide. A
 * tap on a row goes to an optional listener with its position, but only if that listener was set
 * before the row was bound. The adapter mutates the caller's list in place through addList and
 * refresh.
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

public class GoodShopAdapter extends RecyclerView.Adapter<GoodShopAdapter.MyViewHolder> {
    private List<NewShopBean> list;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private LayoutInflater mInflater;

    public GoodShopAdapter(Context con, List<NewShopBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public GoodShopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.good_shop_item, parent, false);
        GoodShopAdapter.MyViewHolder holder = new GoodShopAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GoodShopAdapter.MyViewHolder viewHolder, final int position) {
        final NewShopBean data = list.get(position);

        viewHolder.tv_name.setText(data.getShop_name());
        viewHolder.tv_address.setText(data.getAddress());
        // getLabel() must be non-null and hold at least one element. Only the first label is
        // shown, and a null or empty first label hides the tag view.
        if (data.getLabel().get(0) == null || data.getLabel().get(0).length() <1){
            viewHolder.tv_type.setVisibility(View.GONE);
        }else {
            viewHolder.tv_type.setVisibility(View.VISIBLE);
            viewHolder.tv_type.setText(data.getLabel().get(0));
        }

        // Values are concatenated as they come, e.g. a discount of 8.5 shows as 8.5折; the distance
        // follows 距您 without formatting.
        viewHolder.tv_discount.setText(data.getDiscount()+"折");
        viewHolder.tv_distance.setText("距您"+data.getDistance());

        // The load is asynchronous; Glide ties it to iv_img, so rebinding the holder replaces the
        // earlier request.
        Glide.with(con)
                .load(data.getImg())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))//圆角半径
                .into(viewHolder.iv_img);

        // The listener is checked at bind time, so setOnItemClick must be called before rows bind;
        // rows bound while it is null get no click handler until they bind again.
        if (mOnItemClickLitener != null) {
            viewHolder.lin_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(position);
                }
            });
        }


    }

    public void setOnItemClick( MyRVOnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inserts after the last shop and notifies only that range, e.g. 20 shops plus 10 inserts at
     * position 20 with count 10.
     */
    public void addList(List<NewShopBean> datas) {
        int start = this.list.size();
        this.list.addAll(start, datas);
        notifyItemRangeInserted(start, datas.size());
    }

    /**
     * Removes every element from the list itself, then copies datas in; passing this same list
     * leaves it empty.
     */
    public void refresh(List<NewShopBean> datas) {
        this.list.removeAll(list);

        this.list.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img ;
        private TextView tv_name,tv_discount,tv_distance,tv_address,tv_type;
        private LinearLayout lin_click;


        /**
         * Child views are looked up once per holder, so binding reuses them without searching the
         * layout again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_type = itemView.findViewById(R.id.tv_type);
            lin_click = itemView.findViewById(R.id.lin_click);

        }
    }

}
