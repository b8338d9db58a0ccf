/*
 * Binds each goods line of an order's details (OrderDetailsBean.GoodList) to an
 * order_list_two_item row with title, spec, quantity, price and picture. The constructor's type
 * chooses the price shown: type 1 shows getPrice with a yuan sign, and any other value shows
 * getJf_price with a "积分" suffix. addList and refresh change the stored list in place and then
 * tell RecyclerView what changed.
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
import com.lorrilio.app.bean.OrderDetailsBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform4;

import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MyViewHolder> {
    private List<OrderDetailsBean.GoodList> list;
    private LayoutInflater mInflater;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private int type;//订单详情   1普通产品  2积分产品

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;//名称
        private TextView tv_title2;//规格
        private TextView tv_price;//单价
        private TextView tv_number;//数量
        private ImageView iv_img;//图片
        private LinearLayout lin_click;//点击

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_title2 = view.findViewById(R.id.tv_title2);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
            iv_img = view.findViewById(R.id.iv_img);
            lin_click = view.findViewById(R.id.lin_click);
        }
    }

    /**
     * Keeps the caller's list reference and the price type; type stays fixed for the adapter's
     * life.
     */
    public OrderDetailsAdapter(Context con, List<OrderDetailsBean.GoodList> list,int type) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
        this.type=type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.order_list_two_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // Position i is supplied by RecyclerView within 0..getItemCount()-1.
        final OrderDetailsBean.GoodList data = list.get(i);
        holder.tv_title.setText(data.getTitle());
        holder.tv_title2.setText(data.getSpec_item());
        // Quantity is shown with an "x" prefix, e.g. amount 2 becomes "x2".
        holder.tv_number.setText("x" + data.getAmount());
        // Only exactly 1 takes the yuan branch; 2 or any other number falls through to points, so
        // a type of 0 would also show points.
        if(type==1){
            holder.tv_price.setText("¥"+data.getPrice());
        }else{
            // The points value is joined as given, e.g. 150 becomes "150积分".
            holder.tv_price.setText(data.getJf_price()+"积分");
        }
        // Glide uses the adapter's stored context and applies GlideRoundTransform4 with 20 as its
        // argument.
        Glide.with(con).load(data.getPic())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform4(con, 20))).into(holder.iv_img);
    }

    public void setOnItemClick(MyRVOnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inserts at the current size, which is the end of the list, then notifies only the added
     * range: 3 rows plus 2 reports positions 3 and 4.
     */
    public void addList(List<OrderDetailsBean.GoodList> mlist) {
        int position = this.list.size();
        this.list.addAll(position, mlist);
        notifyItemRangeInserted(position, mlist.size());
    }

    /**
     * Empties the same list object with removeAll on itself, copies in the new items, then rebinds
     * all rows.
     */
    public void refresh(List<OrderDetailsBean.GoodList> mlist) {
        this.list.removeAll(list);
        this.list.addAll(mlist);
        notifyDataSetChanged();
    }


}
