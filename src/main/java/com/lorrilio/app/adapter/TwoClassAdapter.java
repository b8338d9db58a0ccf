/*
 * Displays second-level categories in a RecyclerView, each row showing a title and a rounded
 * picture loaded from the entry's URL. The listener set by setOnItemClick receives the position a
 * row had when it was bound. setClickTag records a position in tag and asks every row to rebind.
 * The adapter works on the list object the caller passed in, which addList and refresh change in
 * place.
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
import com.lorrilio.app.bean.ClassifyBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform;

import java.util.List;

public class TwoClassAdapter extends RecyclerView.Adapter<TwoClassAdapter.MyViewHolder> {
    /**
     * Position recorded by setClickTag; it starts at 0.
     */
    private int tag=0;
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<ClassifyBean> list;
    private MyRVOnItemClickListener mOnItemClickLitener;//自定义点击事件的接口
    private Context con;

    //定义构造方法，完成数据初始化
    public TwoClassAdapter(Context con, List<ClassifyBean> list) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;

    }

    //创建ViewHolder，返回每个Item的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_class_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //绑定数据，将数据填充到ViewHolder的布局中
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final ClassifyBean bean = list.get(i);
        holder.tv_name.setText(bean.getTitle());
        Glide.with(con).load(bean.getUrl())   //加载网络图片
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))    //使用圆角
                .into(holder.iv_img);


        //点击事件
        if (mOnItemClickLitener != null) {
            // Set only when a listener is present at bind time; rows bound before setOnItemClick
            // is called get no handler until they are rebound.
            holder.lin_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(i);
                }
            });
        }

    }
    public void setClickTag(int tag){
        // Stores the position, then redraws every row with notifyDataSetChanged.
        this.tag=tag;
        notifyDataSetChanged();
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
        private TextView tv_name;
        private LinearLayout lin_click;
        private ImageView iv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            lin_click = itemView.findViewById(R.id.lin_click);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }

    public void addList(List<ClassifyBean> addDatas) {
        // Appends after the current last row; e.g. 8 rows plus 4 new entries inserts positions 8
        // to 11.
        int position = list.size();
        list.addAll(position, addDatas);
        notifyItemRangeInserted(position, addDatas.size());
    }

    public void refresh(List<ClassifyBean> addDatas) {
        // Empties the held list by removing it from itself, then refills it and rebinds every row.
        list.removeAll(list);
        list.addAll(addDatas);
        //  监听数据变化并刷新加载
        notifyDataSetChanged();
    }
}
