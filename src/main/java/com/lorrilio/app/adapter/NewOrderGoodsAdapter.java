/*
 * Binds each CartBean of an order being placed to a new_order_goods_item row, showing title, spec,
 * unit price, quantity, line subtotal and picture. The constructor's tag picks the pricing: "积分"
 * prices the row in points from getPrice, any other non-null tag prices it in yuan from
 * getDeal_price, and a null tag sets neither price nor subtotal. The adapter keeps the list
 * reference it was given, so addList and refresh change that same list before notifying
 * RecyclerView.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform4;
import com.lorrilio.app.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class NewOrderGoodsAdapter extends RecyclerView.Adapter<NewOrderGoodsAdapter.MyViewHolder> {
    private List<CartBean> list;
    private LayoutInflater mInflater;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private String tag;//"积分" 表示按积分计价

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;//商品名称
        private TextView tv_title2;
        private TextView tv_price;//单价
        private TextView tv_number;//数量
        private TextView tv_number2;//数量
        private TextView tv_money;//小计
        private TextView tv_peisong;
        private ImageView iv_img;//图片

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_title2 = view.findViewById(R.id.tv_title2);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
            tv_number2 = view.findViewById(R.id.tv_number2);
            tv_money = view.findViewById(R.id.tv_money);
            tv_peisong = view.findViewById(R.id.tv_peisong);
            iv_img = view.findViewById(R.id.iv_img);
        }
    }

    /**
     * Stores the caller's list reference as is, so later edits through addList or refresh are seen
     * by whoever else holds it.
     */
    public NewOrderGoodsAdapter(Context con, List<CartBean> list, String tag) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
        this.tag = tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.new_order_goods_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // Position i comes from RecyclerView and is always within 0..getItemCount()-1, so get
        // never goes out of range here.
        final CartBean data = list.get(i);
        holder.tv_title.setText(data.getTitle());
        holder.tv_title2.setText(data.getSpec_key_name());
        LogUtil.e("计算",tag+"");
        // With a null tag, tv_money and tv_price are left alone, so a recycled holder keeps
        // whatever text its last bind gave it.
        if(tag!=null){
            if(tag.equals("积分")){
                // Subtotal is quantity times the parsed price; Float.valueOf throws
                // NumberFormatException if the price string is not a number. Example: amount 3,
                // price "12.5" gives 37.5, shown as "37.50积分".
                float money = data.getAmount() * Float.valueOf(data.getPrice());
                // "0.00" always prints two decimals, so 0.5 is shown as "0.50".
                DecimalFormat df = new DecimalFormat("0.00");
                System.out.println(df.format(money));
                LogUtil.e("计算",df.format(money)+"");
                holder.tv_money.setText(df.format(money)+"积分");
                // The unit price is shown as the raw string, not through the formatter, so "12.5"
                // stays "12.5" while the subtotal gets two decimals.
                holder.tv_price.setText(data.getPrice()+"积分");
            }else{
                // Same calculation on the deal price: amount 2, deal price "9.9" gives about 19.8
                // in float, formatted as "¥19.80".
                float money = data.getAmount() * Float.valueOf(data.getDeal_price());
                DecimalFormat df = new DecimalFormat("0.00");
                System.out.println(df.format(money));
                LogUtil.e("计算",df.format(money)+"");
                holder.tv_money.setText("¥"+df.format(money));
                holder.tv_price.setText("¥"+data.getDeal_price());
            }
        }
        // Quantity is written twice, once with an "x" prefix and once as a bare number, for the
        // two quantity views in the layout.
        holder.tv_number.setText("x"+data.getAmount());
        holder.tv_number2.setText(data.getAmount()+"");
        // Glide is started from the adapter's stored context and applies GlideRoundTransform4 with
        // 20 as its argument before loading into the row's image.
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
     * Appends at the end and notifies only the new range: with 5 rows and 3 added, rows 5 to 7 are
     * reported as inserted.
     */
    public void addList(List<CartBean> mlist) {
        int position = this.list.size();
        this.list.addAll(position, mlist);
        notifyItemRangeInserted(position, mlist.size());
    }

    /**
     * removeAll with the list itself empties it in place, then the new items are copied in and
     * every row is redrawn.
     */
    public void refresh(List<CartBean> mlist) {
        this.list.removeAll(list);
        this.list.addAll(mlist);
        notifyDataSetChanged();
    }


}
