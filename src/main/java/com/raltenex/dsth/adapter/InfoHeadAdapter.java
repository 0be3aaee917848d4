/*
 * Builds the banner carousel pages. Each banner becomes a center-cropped ImageView loaded by
 * Picasso, added to the pager container and returned as its own page key. A tap records the banner
 * id and type in DsApplication's static fields and opens InfoDetailActivity with the banner's
 * title, content and time as extras.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.BannerBean;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 资讯页头部轮播图：每页一张图片，点击打开该轮播的详情
 */
public class InfoHeadAdapter extends PagerAdapter {
    private List<BannerBean.DataBean.ResultBean> list;
    private Context context;

    public InfoHeadAdapter(List<BannerBean.DataBean.ResultBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the page key and the page view are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerBean.DataBean.ResultBean resultBean = list.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(resultBean.getTitle());
        // The banner's image field is a path appended to a fixed server address; if loading fails,
        // the large load-fail drawable is shown.
        Picasso.with(context).load("http://admin.example" + resultBean.getImage()).error(R.drawable.load_fail_bigpic).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InfoDetailActivity.class);
                intent.putExtra("from", "info_have_id");
                intent.putExtra("htmlString", resultBean.getContent());
                intent.putExtra("titleString", resultBean.getTitle());
                intent.putExtra("timeString", resultBean.getInputtime());
                intent.putExtra("Type", 2);
                // The static fields are set before startActivity so the detail screen can read
                // them. infoType "2" marks a banner, matching the Type extra of 2.
                DsApplication.news_id = String.valueOf(resultBean.getId());
                DsApplication.infoType = "2";
                context.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, found through the returned key.
        container.removeView((View) object);
    }
}
