/*
 * Shows a user's orders: each row has totals, a status label, action buttons and a nested
 * RecyclerView listing the order's goods. Binding picks yuan or points totals from order_type, and
 * the status label and which buttons show from order_state. Button and row taps go to a
 * MyOnItemClickListener as (position, action), with action 0 for row, 1 for pay, 2 for cancel, 3
 * for receive and 4 for delete. Tapping a goods line in the nested list opens a details screen by
 * goods id. removeList clears the list and drops it so the adapter shows nothing; addList and
 * refresh then build a new list.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.R;
import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.IntegralGoodsDetailsActivity;
import com.lorrilio.app.bean.OrderListBean;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    /**
     * OrderListAdapter sets this reference to null in removeList, and getItemCount then reports 0.
     * addList and refresh then start a new list.
     */
    private List<OrderListBean> list;
    private LayoutInflater mInflater;
    private Context con;
    private MyOnItemClickListener mOnItemClickLitener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_money;//总计
        private TextView tv_money2;//实付款
        private TextView tv_type;//订单状态
        private RecyclerView recyclerView;
        private Button btn_del;//删除
        private Button btn_quxiao;//取消
        private Button btn_zhifu;//去支付
        private Button btn_shouhuo;//收货
        private Button btn_wancheng;//完成
        private LinearLayout lin_click;//点击

        public MyViewHolder(View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);
            tv_money2 = view.findViewById(R.id.tv_money2);
            tv_type = view.findViewById(R.id.tv_type);
            recyclerView = view.findViewById(R.id.recyclerView);
            btn_del = view.findViewById(R.id.btn_del);
            btn_quxiao = view.findViewById(R.id.btn_quxiao);
            btn_zhifu = view.findViewById(R.id.btn_zhifu);
            btn_shouhuo = view.findViewById(R.id.btn_shouhuo);
            btn_wancheng = view.findViewById(R.id.btn_wancheng);
            lin_click = view.findViewById(R.id.lin_click);
        }
    }

    /**
     * Keeps the caller's list reference, which may be null since getItemCount and the
     * list-changing methods handle null.
     */
    public OrderListAdapter(Context con, List<OrderListBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.order_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final OrderListBean data = list.get(i);

        //订单类型
        if (data.getOrder_type() == 1) {//普通
            // Type 1 shows total and paid amount from price and pay_price; any other type shows
            // jf_price on both lines, so points orders always show total equal to paid.
            holder.tv_money.setText("总计:￥" + data.getPrice());
            holder.tv_money2.setText("实付款:￥" + data.getPay_price());
        } else {//积分
            holder.tv_money.setText("总计:" + data.getJf_price() + "积分");
            holder.tv_money2.setText("实付款:" + data.getJf_price() + "积分");
        }

        //订单状态
        holder.btn_quxiao.setVisibility(View.GONE);
        // All three optional buttons are hidden first so a recycled row does not keep buttons from
        // an earlier order; btn_del is never hidden here and keeps its layout visibility.
        holder.btn_zhifu.setVisibility(View.GONE);
        holder.btn_shouhuo.setVisibility(View.GONE);
        // State 1 shows cancel and pay, state 4 shows receive, and the others only set a label; a
        // state outside 1 to 6 leaves tv_type with its previous text.
        if (data.getOrder_state() == 1) {
            holder.tv_type.setText("待付款");
            //显示取消和去支付按钮
            holder.btn_quxiao.setVisibility(View.VISIBLE);
            holder.btn_zhifu.setVisibility(View.VISIBLE);
        } else if (data.getOrder_state() == 2) {
            holder.tv_type.setText("已取消");
        } else if (data.getOrder_state() == 3) {
            holder.tv_type.setText("待发货");
        } else if (data.getOrder_state() == 4) {
            holder.tv_type.setText("待收货");
            //显示收货按钮
            holder.btn_shouhuo.setVisibility(View.VISIBLE);
        } else if (data.getOrder_state() == 5) {
            holder.tv_type.setText("待评价");
        } else if (data.getOrder_state() == 6) {
            holder.tv_type.setText("已完成");
        }

        // A new child adapter and layout manager are made on every bind, each built from this
        // order's detail list and order type.
        OrderListTwoAdapter adapter = new OrderListTwoAdapter(con, data.getDetail(),data.getOrder_type());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(con);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setAdapter(adapter);
        // ii is the goods index inside this order, used to look up the goods id in the same detail
        // list passed to the child adapter.
        adapter.setOnItemClick(new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int ii) {
                LogUtil.e("订单点击商品");
                if(data.getOrder_type()==1){
                    // Type 1 opens GoodsDetailsActivity and any other type opens
                    // IntegralGoodsDetailsActivity, each passing goods_id as a String extra named
                    // "id".
                    con.startActivity(new Intent(con,GoodsDetailsActivity.class)
                            .putExtra("id",""+data.getDetail().get(ii).getGoods_id()));
                }else{
                    con.startActivity(new Intent(con, IntegralGoodsDetailsActivity.class)
                            .putExtra("id",""+data.getDetail().get(ii).getGoods_id()));
                }

            }
        });

        //支付
        holder.btn_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These handlers call the listener without a null check, so setOnItemClick must
                // have been called before any button or row is tapped; i is the position at bind
                // time.
                mOnItemClickLitener.onItemClick(i, 1);
            }
        });

        //取消
        holder.btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickLitener.onItemClick(i, 2);
            }
        });

        //收货
        holder.btn_shouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickLitener.onItemClick(i, 3);
            }
        });

        //删除
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickLitener.onItemClick(i, 4);
            }
        });

        //点击
        holder.lin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickLitener.onItemClick(i, 0);
            }
        });
    }

    /**
     * Replaces the listener used by the handlers; rows bound earlier also use the new one, since
     * each handler reads the field when it is tapped.
     */
    public void setOnItemClick(MyOnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        //removeList() 会把 list 置空
        return list == null ? 0 : list.size();
    }

    /**
     * A null list here means removeList ran, so a fresh list is made before appending; e.g. after
     * removeList, adding 10 orders reports positions 0 to 9 as inserted.
     */
    public void addList(List<OrderListBean> mlist) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        int position = this.list.size();
        this.list.addAll(position, mlist);
        notifyItemRangeInserted(position, mlist.size());
    }

    /**
     * Empties and refills the list object passed to the constructor (a new one after
     * removeList), then redraws all rows.
     */
    public void refresh(List<OrderListBean> mlist) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // removeAll with the list itself empties it before the new orders are copied in.
        this.list.removeAll(list);
        this.list.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Clears the list object before dropping it, so the caller's list is emptied too; any
     * exception is only printed.
     */
    public void removeList(){
        try {
            // If the list is already null nothing is cleared and no redraw is sent.
            if (list!=null){
                list.clear();
                list=null;
                notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
