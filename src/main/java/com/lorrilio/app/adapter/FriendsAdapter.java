/*
 * Shows FriendBean entries as friends_item rows with a name line, a registration time after the
 * 注册时间 prefix, and a circular avatar loaded by Glide. The name line is the mobile number when it
 * has two or more characters; otherwise the WeChat name is Base64-decoded and shown instead. The
 * adapter keeps the caller's list and changes it in place through addList and refresh.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.FriendBean;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.LogUtil;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder> {
    private List<FriendBean> list;
    private Context con;
    private MyRVOnItemClickListener mOnItemClickLitener;
    private LayoutInflater mInflater;

    public FriendsAdapter(Context con, List<FriendBean> mDatas) {
        mInflater = LayoutInflater.from(con);
        this.list = mDatas;
        this.con = con;
    }

    @Override
    public FriendsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.friends_item, parent, false);
        FriendsAdapter.MyViewHolder holder = new FriendsAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FriendsAdapter.MyViewHolder viewHolder, final int position) {
        final FriendBean data = list.get(position);

        // Set before the try so the row still shows the mobile if decoding the nickname throws.
        viewHolder.tv_text.setText(data.getMobile());
        viewHolder.tv_time.setText("注册时间:"+data.getCtime());
        try {
            // A null, empty or one-character mobile counts as missing, e.g. "5" falls back to the
            // nickname.
            if (data.getMobile() == null || data.getMobile().length() < 2 || data.getMobile().equals("")){
                String name = data.getWechat_name();
                // Decodes with Base64.DEFAULT, then builds a String in the platform default
                // charset. A null nickname or invalid Base64 throws, the exception is printed, and
                // the row keeps the mobile text.
                String mName = new String(Base64.decode(name.getBytes(), Base64.DEFAULT));

                LogUtil.e("微信昵称",mName);

                viewHolder.tv_text.setText(""+mName);
            }else {
                viewHolder.tv_text.setText(data.getMobile());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The avatar loads only when the URL has more than one character. It is cropped to a
        // circle, with the placeholder shown while loading; without a URL the placeholder stays.
        if (data.getWechat_img() != null && data.getWechat_img().length() > 1){
            Glide.with(con)
                    .load(data.getWechat_img())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.touxiang_nan))
                    .into(viewHolder.iv_img);
        } else {
            // Cancels any Glide load still bound to this recycled view, so an earlier row's avatar
            // cannot land on top of the placeholder.
            Glide.with(con).clear(viewHolder.iv_img);
            viewHolder.iv_img.setImageResource(R.mipmap.touxiang_nan);
        }

    }

    public void setOnItemClick(MyRVOnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Notifies only the appended range, e.g. 6 friends plus 3 inserts at position 6 with count 3.
     */
    public void addList(List<FriendBean> data) {
        int start = this.list.size();
        this.list.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Empties the list by removing its own elements, then copies data in; passing this same list
     * leaves it empty.
     */
    public void refresh(List<FriendBean> data) {
        this.list.removeAll(list);

        this.list.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * 自定义控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text,tv_time;
        private ImageView iv_img;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_img = itemView.findViewById(R.id.iv_img);

        }
    }

}
