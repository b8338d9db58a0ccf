/*
 * Shows the options of one spec group as text chips and highlights a single chosen chip. tag holds
 * the selected index; each bind gives that row the selected background with red text and every
 * other row the plain background with dark grey text. setClickTag moves the selection by updating
 * tag, setting each item's own flag so only the chosen one is true, and redrawing all rows. The
 * click listener can be passed to the constructor or set later and receives the tapped position.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.R;
import com.lorrilio.app.bean.SpecItem;
import com.lorrilio.app.listener.MyRVOnItemClickListener;

import java.util.List;

public class SpecAdapter extends RecyclerView.Adapter<SpecAdapter.MyViewHolder> {
    /**
     * Index of the highlighted option; 0 means the first option shows as selected before any tap.
     */
    private int tag=0;
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<SpecItem> list;
    private MyRVOnItemClickListener mOnItemClickLitener;//自定义点击事件的接口
    private Context con;

    //定义构造方法，完成数据初始化
    public SpecAdapter(Context con, List<SpecItem> list) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;

    }
    public SpecAdapter(Context con, List<SpecItem> list, MyRVOnItemClickListener itemOnClickListener) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
        this.mOnItemClickLitener=itemOnClickListener;

    }

    //创建ViewHolder，返回每个Item的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spec_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //绑定数据，将数据填充到ViewHolder的布局中
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        SpecItem bean = list.get(i);
        holder.tv_text.setText(bean.getTitle());

        //点击事件
        holder.tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The handler is always attached and checks the listener at click time, so a
                    // listener given later is still used.
                    if (mOnItemClickLitener!=null){
                    mOnItemClickLitener.onItemClick(i);}
            }
        });
        // Both branches set background and text colour, so a recycled chip never keeps the look
        // from a previous selection.
        if (i==tag){
            holder.tv_text.setBackgroundResource(R.drawable.shape_spec_tv2);
            holder.tv_text.setTextColor(Color.parseColor("#FF443D"));
        }else {
            holder.tv_text.setBackgroundResource(R.drawable.shape_spec_tv1);
            holder.tv_text.setTextColor(Color.parseColor("#333333"));
        }
    }
    public void setClickTag(int tag){
        this.tag=tag;
        // Example: with three options and tag 2, items 0 and 1 end up false and item 2 true.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setTag(false);
        }
        // tag needs to be a valid index; list.get throws for anything outside 0 to size minus 1.
        list.get(tag).setTag(true);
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
        private TextView tv_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }

    public void addList(List<SpecItem> addDatas) {
        // Options added here go after the current end and only that new range is announced to the
        // view.
        int position = list.size();
        list.addAll(position, addDatas);
        notifyItemRangeInserted(position, addDatas.size());
    }

    public void refresh(List<SpecItem> addDatas) {
        // Empties and refills the same list object; tag is not reset, so the highlighted index
        // stays the same afterwards.
        list.removeAll(list);
        list.addAll(addDatas);
        //  监听数据变化并刷新加载
        notifyDataSetChanged();
    }
}
