/*
 * Shows first-level categories as text rows and marks one row as selected with a white background,
 * while all others get #F6F6F6. The selected index lives in tag, starting at 0 so the first row is
 * highlighted before any tap. Tapping a name first reports the position to the listener, then
 * moves the selection and rebinds every row so the old highlight is cleared.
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
import com.lorrilio.app.bean.ClassifyBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;

import java.util.List;

/**
 * 一级栏目
 */
public class OneClassAdapter extends RecyclerView.Adapter<OneClassAdapter.MyViewHolder> {
    private List<ClassifyBean> list;
    private LayoutInflater mInflater;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private int tag = 0;//当前选中的哪个

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;//栏目名称

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    public OneClassAdapter(Context con, List<ClassifyBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.one_class_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final ClassifyBean classifyBean=list.get(i);
        holder.tv_name.setText(classifyBean.getTitle());
        // The tap handler is attached only when a listener exists at bind time, so setOnItemClick
        // must come before binding for taps to do anything.
        if (mOnItemClickLitener != null) {
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before setClickTag, so inside the callback tag still holds
                    // the previous selection.
                    mOnItemClickLitener.onItemClick(i);
                    setClickTag(i);
                }
            });
        }

        // Both branches set a color, which is needed because a recycled row may still carry the
        // other background.
        if(i==tag){
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }
    }


    /**
     * Can also be called from outside to preselect a row; an index outside 0..size-1 leaves no row
     * highlighted.
     */
    public void setClickTag(int tag){
        this.tag=tag;
        notifyDataSetChanged();
    }


    public void setOnItemClick(MyRVOnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends after the current last row and notifies only that range, e.g. 4 rows plus 2 new ones
     * reports rows 4 and 5.
     */
    public void addList(List<ClassifyBean> mlist) {
        int position = this.list.size();
        this.list.addAll(position, mlist);
        notifyItemRangeInserted(position, mlist.size());
    }

    public void refresh(List<ClassifyBean> mlist) {
        this.list.removeAll(list);
        this.list.addAll(mlist);
        notifyDataSetChanged();
    }


}
