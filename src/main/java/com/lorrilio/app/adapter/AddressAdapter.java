/*
 * Shows a list of AddressBean entries in a RecyclerView, one address_item row per entry with name,
 * phone and address, plus a tag shown only on the default address. Taps on four areas of a row
 * (the whole row, delete, select and edit) go to four separate MyRVOnItemClickListener callbacks
 * set by the caller, and each callback receives the row's position. The adapter works on the
 * caller's own list, so addList, refresh and removeItem change that list and then notify the
 * RecyclerView.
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
import com.lorrilio.app.bean.AddressBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    /**
     * The same List object the constructor receives, not a copy; addList, refresh and removeItem
     * change it in place, so the caller sees those changes too.
     */
    private List<AddressBean> list;
    private Context con;
    /**
     * Each callback may stay null, and the matching tap then does nothing, because every handler
     * checks its field when the tap happens.
     */
    private MyRVOnItemClickListener mOnItemClickLitener;
    private MyRVOnItemClickListener delLitener;
    private MyRVOnItemClickListener selectLitener;
    private MyRVOnItemClickListener editLitener;
    private LayoutInflater mInflater;

    public AddressAdapter(Context con, List<AddressBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public AddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.address_item, parent, false);
        AddressAdapter.MyViewHolder holder = new AddressAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AddressAdapter.MyViewHolder viewHolder, final int position) {
        final AddressBean data = list.get(position);

        viewHolder.tv_name.setText(data.getUsername());
        viewHolder.tv_phone.setText(data.getTel());
        viewHolder.tv_address.setText(data.getAddress());
        viewHolder.tv_name.setText(data.getUsername());

        // Only is_default equal to 1 shows the tag. Both branches are needed because holders are
        // recycled: without GONE, a row could keep the tag from an earlier default address.
        if (data.getIs_default() == 1){
            viewHolder.tv_select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_select.setVisibility(View.GONE);
        }
        // Each listener captures the position at bind time, and binding again replaces it, so a
        // recycled holder reports its current row.
        viewHolder.lin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(position);
                }
            }
        });
        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delLitener != null) {
                    delLitener.onItemClick(position);
                }
            }
        });
        viewHolder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectLitener != null) {
                    selectLitener.onItemClick(position);
                }
            }
        });

        viewHolder.lin_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editLitener != null) {
                    editLitener.onItemClick(position);
                }
            }
        });


    }

    public void setOnItemClick(MyRVOnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }
    public void setOnItemDelClick(MyRVOnItemClickListener listener) {
        this.delLitener = listener;
    }
    public void setOnItemSelectClick(MyRVOnItemClickListener listener) {
        this.selectLitener = listener;
    }
    public void setOnItemEditClick(MyRVOnItemClickListener listener) {
        this.editLitener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends after the last item and notifies only the new range, e.g. 3 addresses plus 2 gives
     * an insert at position 3 with count 2.
     */
    public void addList(List<AddressBean> data) {
        int start = this.list.size();
        this.list.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Empties the list by removing every element it holds, then copies data in and redraws all
     * rows; passing this adapter's own list therefore leaves it empty.
     */
    public void refresh(List<AddressBean> data) {
        this.list.removeAll(list);

        this.list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * pos must be a valid index or List.remove throws. The full refresh rebinds every row so click
     * handlers get the shifted positions, e.g. after removing row 0 of 3, the old row 2 reports 1.
     */
    public void removeItem(int pos) {
        this.list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_phone,tv_select,tv_address;
        private LinearLayout lin_click,ll_del,ll_select,lin_edit;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_select = itemView.findViewById(R.id.tv_select);
            tv_address = itemView.findViewById(R.id.tv_address);
            ll_del = itemView.findViewById(R.id.ll_del);
            ll_select = itemView.findViewById(R.id.ll_select);
            lin_edit = itemView.findViewById(R.id.lin_edit);
            lin_click = itemView.findViewById(R.id.lin_click);

        }
    }

}
