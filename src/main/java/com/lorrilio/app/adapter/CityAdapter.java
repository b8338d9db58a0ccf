/*
 * Lists CityBean entries as city_item rows showing each city name, and reports a tap on a row to
 * one optional listener with the row's position. The adapter keeps and mutates the caller's list:
 * addList appends and notifies only the new range, and refresh replaces the contents and redraws
 * every row.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.R;
import com.lorrilio.app.bean.CityBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyViewHolder> {
    /**
     * The caller's own list, changed in place by addList and refresh.
     */
    private List<CityBean> list;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private LayoutInflater mInflater;

    public CityAdapter(Context con, List<CityBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public CityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.city_item, parent, false);
        CityAdapter.MyViewHolder holder = new CityAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CityAdapter.MyViewHolder viewHolder, final int position) {
        final CityBean data = list.get(position);

        viewHolder.tv_text.setText(data.getCity_name());

        // The listener field is read on each tap, so a listener set after binding still applies;
        // while it is null, taps do nothing.
        viewHolder.lin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(position);
                }
            }
        });

    }

    public void setOnItemClick(MyRVOnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * For example, 10 cities plus 5 inserts 5 rows starting at position 10.
     */
    public void addList(List<CityBean> data) {
        int start = this.list.size();
        this.list.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Removing the list from itself empties it before the copy; passing this same list leaves it
     * empty.
     */
    public void refresh(List<CityBean> data) {
        this.list.removeAll(list);

        this.list.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private  TextView tv_text,tv_time;
        private LinearLayout lin_click;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            lin_click = itemView.findViewById(R.id.lin_click);

        }
    }

}
