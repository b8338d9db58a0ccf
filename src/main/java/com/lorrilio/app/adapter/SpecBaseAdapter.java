/*
 * Lists the spec groups of a goods item, each row showing a group title above a nested
 * three-column grid of that group's options run by a SpecAdapter. A tap on an option makes its
 * grid highlight that option, then the outer listener receives the group id together with the
 * chosen option id. Each bind creates a new layout manager and a new nested adapter, so a row's
 * highlight starts again at the first option whenever the row is rebound.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.R;
import com.lorrilio.app.bean.GoodsSpec;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.LogUtil;

import java.util.List;

public class SpecBaseAdapter extends RecyclerView.Adapter<SpecBaseAdapter.MyViewHolder> {
    /**
     * Last option position tapped in any group; all rows share it and each tap overwrites it.
     */
    private int itemPosition=0;
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<GoodsSpec> list;
    private MyOnItemClickListener mOnItemClickLitener;//自定义点击事件的接口
    private Context con;

    //定义构造方法，完成数据初始化
    public SpecBaseAdapter(Context con, List<GoodsSpec> list) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;

    }
    public SpecBaseAdapter(Context con, List<GoodsSpec> list, MyOnItemClickListener itemOnClickListener) {
        this.mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
        this.mOnItemClickLitener=itemOnClickListener;

    }

    //创建ViewHolder，返回每个Item的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spec_base_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //绑定数据，将数据填充到ViewHolder的布局中
    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int i) {
        final GoodsSpec data=list.get(i);
        viewHolder.tv_title.setText(data.getTitle());
        // Three options per grid line.
        GridLayoutManager layoutManager=new GridLayoutManager(con,3);

        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.adapter=new SpecAdapter(con, data.getItem(), new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Highlights the tapped option inside this group's grid before the ids are
                // reported.
                viewHolder.adapter.setClickTag(position);
                itemPosition=position;
                LogUtil.e("规格点击"+list.get(i).getId()+","+data.getItem().get(itemPosition).getId());
                // Example: tapping option 1 of group 0 passes list.get(0).getId() and the id of
                // that group's option at index 1.
                mOnItemClickLitener.onItemClick(list.get(i).getId(),data.getItem().get(itemPosition).getId());

            }

        });
        viewHolder.recyclerView.setAdapter(viewHolder.adapter);

    }

    public void setOnItemClick(MyOnItemClickListener callBack) {
        this.mOnItemClickLitener = callBack;
    }

    //得到Item的条数
    @Override
    public int getItemCount() {
        return list.size();
    }

    //自定义的ViewHolder，持有每个Item的所有界面元素
    public  static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        /**
         * Kept on the holder so the click callback can reach the nested adapter made during the
         * same bind.
         */
        private  SpecAdapter adapter;
        private RecyclerView recyclerView;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public void addList(List<GoodsSpec> addDatas) {
        // Groups added here are appended and only the new range of rows is inserted.
        int position = list.size();
        list.addAll(position, addDatas);
        notifyItemRangeInserted(position, addDatas.size());
    }

    public void refresh(List<GoodsSpec> addDatas) {
        // Empties the held list in place, refills it and rebinds all rows, which also rebuilds
        // every nested grid.
        list.removeAll(list);
        list.addAll(addDatas);
        //  监听数据变化并刷新加载
        notifyDataSetChanged();
    }
}
