/*
 * Supplies six fixed share targets to an AdapterView, each row an icon and a label. The drawables
 * in resouceId and the labels in titles are matched by index. getView inflates item_agent_shared
 * only when no recycled view is offered, and caches the two child views in a SharedViewHolder
 * stored as the view's tag.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.dsth.R;

public class AgentShareAdapter extends BaseAdapter {

    private Context mContext;
    private int[] resouceId = {R.drawable.icon_wx,R.drawable.icon_qq,R.drawable.icon_wb
                             ,R.drawable.icon_time,R.drawable.icon_space,R.drawable.icon_link};

    private String[] titles = {"微信","QQ","微博","朋友圈","空间","连接"};


    public AgentShareAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        // The count comes from the icon array alone, so titles must stay at least as long or
        // reading a label throws ArrayIndexOutOfBoundsException.
        return resouceId.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SharedViewHolder viewHolder = null;
        // A recycled row reuses the holder saved in its tag instead of searching for its children
        // again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_agent_shared, viewGroup, false);
            viewHolder = new SharedViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SharedViewHolder) view.getTag();
        }
        viewHolder.title.setText(i+"");
        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, resouceId[i]));
        viewHolder.title.setText(titles[i]);
        return view;
    }

    class SharedViewHolder {
        public ImageView icon;
        public TextView title;

        SharedViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.shared_image);
            title = (TextView) view.findViewById(R.id.shared_title);
        }
    }
}
