/*
 * Shows the detail lines of an order in a RecyclerView, one row per detail with title, spec text,
 * price, quantity and a rounded picture that Glide loads from the detail's picture URL. The type
 * flag passed to the constructor decides whether each price is shown as money or as points, and it
 * stays the same for the adapter's whole life. The adapter holds the caller's list object itself,
 * so addList and refresh change that same list before notifying the view. A click listener has to
 * be set with setOnItemClick before rows are bound, because a row bound while it is null gets no
 * new handler.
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
import com.lorrilio.app.bean.OrderListBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform4;

import java.util.List;

public class OrderListTwoAdapter extends RecyclerView.Adapter<OrderListTwoAdapter.MyViewHolder> {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<OrderListBean.Detail> list;
    /**
     * 1 selects money pricing with a ¥ prefix; any other value shows getJf_price followed by the
     * points suffix.
     */
    private int type;
    private MyRVOnItemClickListener mOnItemClickLitener;//自定义点击事件的接口
    private Context con;

    //定义构造方法，完成数据初始化
    public OrderListTwoAdapter(Context con, List<OrderListBean.Detail> list, int type) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
        this.type =type;

    }

    //创建ViewHolder，返回每个Item的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_two_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //绑定数据，将数据填充到ViewHolder的布局中
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final OrderListBean.Detail bean = list.get(i);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_title2.setText(bean.getSpec_item());
        // Example: type 1 with price 12.5 shows "¥12.5", while type 2 with a points price of 300
        // shows "300积分".
        if (type==1){
            holder.tv_price.setText("¥"+bean.getPrice());
        }else {
            holder.tv_price.setText(bean.getJf_price()+"积分");
        }
        // Quantity gets an x prefix, so an amount of 3 shows as "x3".
        holder.tv_number.setText("x"+bean.getAmount());
        Glide.with(con).load(bean.getPic())   //加载网络图片
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform4(con, 20)))    //使用圆角
                .into(holder.iv_img);


        //点击事件
        if (mOnItemClickLitener != null) {
            // Runs only when a listener is already set; a recycled holder bound while none is set
            // keeps whatever handler it had before, and the handler reports the index i from bind
            // time.
            holder.lin_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(i);
                }
            });
        }

    }

    public void setOnItemClick(MyRVOnItemClickListener callBack) {
        this.mOnItemClickLitener = callBack;
    }

    //得到Item的条数
    @Override
    public int getItemCount() {
        return list.size();
    }

    //自定义的ViewHolder，持有每个Item的所有界面元素
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_title2, tv_price, tv_number;
        private ImageView iv_img;

        private LinearLayout lin_click;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title2 = itemView.findViewById(R.id.tv_title2);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_number = itemView.findViewById(R.id.tv_number);
            iv_img = itemView.findViewById(R.id.iv_img);
            lin_click = itemView.findViewById(R.id.lin_click);
        }
    }

    public void addList(List<OrderListBean.Detail> addDatas) {
        // New items go after the current last row; e.g. with 10 rows and 5 new items, positions 10
        // to 14 are inserted and only that range is announced.
        int position = list.size();
        list.addAll(position, addDatas);
        notifyItemRangeInserted(position, addDatas.size());
    }

    public void refresh(List<OrderListBean.Detail> addDatas) {
        // Calling removeAll with the list itself empties it in place, so the caller's list object
        // is reused; every row is then redrawn from the new contents.
        list.removeAll(list);
        list.addAll(addDatas);
        //  监听数据变化并刷新加载
        notifyDataSetChanged();
    }
}
