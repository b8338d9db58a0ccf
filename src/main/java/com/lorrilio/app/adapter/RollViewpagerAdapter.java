/*
 * Supplies the pages of a rolling banner from a list of image entries. Each page is a new
 * ImageView that Glide fills from the entry's image URL with rounded corners, and the page count
 * equals the list size.
 */
package com.lorrilio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.bean.ImgBean;
import com.lorrilio.app.util.GlideRoundTransform4;
import com.lorrilio.app.util.LogUtil;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RollViewpagerAdapter extends StaticPagerAdapter {

    private List<ImgBean.MList> list =new ArrayList<>();
    private  Context context=null;
    public RollViewpagerAdapter(Context context,List<ImgBean.MList> list){
        this.list=list;
        this.context =context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A new view is made on every call, so pages share no view.
        ImageView view = new ImageView(container.getContext());

        Glide.with(context)
                .load(list.get(position).getImg())   //加载网络图片
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform4(context, 20)))    //使用圆角
                .into(view);
        LogUtil.e("TAG","url=http://"+list.get(position));
        // Center crop scales the picture to fill the page and trims whatever overflows.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
