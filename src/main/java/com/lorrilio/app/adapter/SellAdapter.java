/*
 * Lists goods in a RecyclerView, binding title, subtitle and a rounded picture on each row, and
 * marks the first three positions with rank badge images. Row clicks go to the listener set by
 * setOnItemClick and report the bound position. The list passed in is held by reference, so
 * addList, refresh and removeItem change it in place and then notify the view. Because badges
 * depend on the position and not on the item, any change to the order or count of the list changes
 * which items carry badges.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.GoodsBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform;

import java.util.List;

public class SellAdapter extends RecyclerView.Adapter<SellAdapter.MyViewHolder> {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<GoodsBean> list;
    private MyRVOnItemClickListener mOnItemClickLitener;//自定义点击事件的接口
    private MyRVOnItemClickListener delLitener;//自定义点击事件的接口
    private MyRVOnItemClickListener editLitener;//自定义点击事件的接口
    private MyRVOnItemClickListener selectLitener;//自定义点击事件的接口
    private Context con;

    //定义构造方法，完成数据初始化
    public SellAdapter(Context con, List<GoodsBean> list) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;

    }

    //创建ViewHolder，返回每个Item的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sell_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //绑定数据，将数据填充到ViewHolder的布局中
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final GoodsBean bean = list.get(i);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_title2.setText(bean.getSubtitle());
        Glide.with(con).load(bean.getPic())   //加载网络图片
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))    //使用圆角
                .into(holder.iv_img);
        // Badge images exist only for positions 0, 1 and 2; later rows show none.
        if (i == 0) {
            holder.iv_sell.setImageResource(R.mipmap.sell_1);
        } else if (i == 1) {
            holder.iv_sell.setImageResource(R.mipmap.sell_2);
        } else if (i == 2) {
            holder.iv_sell.setImageResource(R.mipmap.sell_3);
        } else {
            // Clearing the drawable is needed because holders are recycled: a holder that showed a
            // badge at position 0 would keep it when rebound to position 7.
            holder.iv_sell.setImageDrawable(null);
        }



        //点击事件
            holder.lin_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after rows were
                    // bound still gets clicks.
                    if (mOnItemClickLitener!=null){
                        mOnItemClickLitener.onItemClick(i);
                    }
                }
            });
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
        private TextView tv_title, tv_title2;
        private ImageView iv_img;
        private ImageView iv_sell;
        private RelativeLayout lin_click;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title2 = itemView.findViewById(R.id.tv_title2);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_sell = itemView.findViewById(R.id.iv_sell);
            lin_click = itemView.findViewById(R.id.lin_click);
        }
    }

    public void addList(List<GoodsBean> addDatas) {
        // Appends after the last row; e.g. 4 rows plus 2 new goods inserts positions 4 and 5 and
        // announces only those.
        int position = list.size();
        list.addAll(position, addDatas);
        notifyItemRangeInserted(position, addDatas.size());
    }

    public void refresh(List<GoodsBean> addDatas) {
        // Empties the held list in place and refills it, then rebinds every row, which also
        // reassigns the three badges.
        list.removeAll(list);
        list.addAll(addDatas);
        //  监听数据变化并刷新加载
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Later items shift up by one, and the full redraw rebinds them so badges and click
        // positions follow the new indices; e.g. removing position 1 makes the old third item show
        // the second badge.
        list.remove(position);
        notifyDataSetChanged();
    }
}
