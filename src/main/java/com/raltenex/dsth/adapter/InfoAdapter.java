/*
 * Shows news items in three layouts, chosen by each item's listorder: 1 gives a big picture, 2
 * gives three pictures, and any other value gives a picture on the right. Every layout sets title
 * and time. Image paths from getImglist are appended to a fixed host and loaded with Picasso,
 * which falls back to an error drawable. Each holder sends its layout type and current layout
 * position to OnItemClickListener, reading the field at tap time, so the listener can be set after
 * rows exist.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.util.FormatCurrentTime;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯主页rv适配器
 */
public class InfoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The constructor replaces this initial list with its argument; a null list is allowed and
     * gives zero items.
     */
    private List<InfoBean.DataBean.ResultBean> list = new ArrayList<>() ;

    public InfoAdapter(Context context, List<InfoBean.DataBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null? 0:list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // listorder 1 maps to type 0, listorder 2 to type 1, and any other value to type 2. These
        // values must match the branches in onCreateViewHolder and the types the holders pass to
        // onItemClick.
        int nowtype = list.get(position).getListorder();
        int type = 0;
        if (nowtype == 1) {
            type = 0;
        }else if(nowtype == 2){
            type = 1;
        }else{
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the big-picture layout, type 1 the three-picture one, and anything else
        // the right-picture one.
        RecyclerView.ViewHolder tempholder = null;

        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_bigpic, parent, false);
            BigPicHolder holder = new BigPicHolder(itemView);
            tempholder = holder;
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_threepic, parent, false);
            ThreePicHolder holder = new ThreePicHolder(itemView);
            tempholder = holder;
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rightpic, parent, false);
            RightPicHolder holder = new RightPicHolder(itemView);
            tempholder = holder;
        }
        return tempholder;
    }

    /**
     * 给view绑定数据，相当于getview
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, and it matches because the holder was created for
        // this position's view type.
        InfoBean.DataBean.ResultBean resultBean = list.get(position);
        // Concatenating with an empty string turns a null title or time into the text null.
        if (holder instanceof BigPicHolder) {
            ((BigPicHolder) holder).tvTitle.setText("" + resultBean.getTitle());
            ((BigPicHolder) holder).tvTime.setText(FormatCurrentTime.getTimeRange("" + resultBean.getUpdatetime()));
            // getImglist holds a path that is appended to the host; for the three-picture layout
            // it holds several paths instead.
            String imgurl = "http://admin.news.example"+resultBean.getImglist();
            Picasso.with(context).load(imgurl).error(R.drawable.load_fail_bigpic).into(((BigPicHolder) holder).ivPic);
        } else if (holder instanceof ThreePicHolder) {
            ((ThreePicHolder) holder).tvTitle.setText("" + resultBean.getTitle());
            ((ThreePicHolder) holder).tvTime.setText(FormatCurrentTime.getTimeRange("" + resultBean.getUpdatetime()));
            // The regex escapes the pipe, so the paths are split on literal pipe characters.
            // Images load only when there are exactly three parts; with any other count, none of
            // the three views gets a new image.
            String[] split = resultBean.getImglist().split("\\|");
            // Logs the part count under the tag test.
            Log.i("test","split: "+split.length);
            if (split.length == 3) {
                Picasso.with(context).load("http://admin.news.example"+split[0]).error(R.drawable.load_fail_smallpic).into(((ThreePicHolder) holder).ivPicl);
                Picasso.with(context).load("http://admin.news.example"+split[1]).error(R.drawable.load_fail_smallpic).into(((ThreePicHolder) holder).ivPicm);
                Picasso.with(context).load("http://admin.news.example"+split[2]).error(R.drawable.load_fail_smallpic).into(((ThreePicHolder) holder).ivPicr);
            }
        } else if (holder instanceof RightPicHolder) {
            ((RightPicHolder) holder).tvTitle.setText("" + resultBean.getTitle());
            ((RightPicHolder) holder).tvTime.setText(FormatCurrentTime.getTimeRange("" + resultBean.getUpdatetime()));
            String imgurl = "http://admin.news.example"+resultBean.getImglist();
            Picasso.with(context).load(imgurl).error(R.drawable.load_fail_smallpic).into(((RightPicHolder) holder).ivPic);
        }
    }

    /**
     * 大图新闻
     */
    class BigPicHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivPic;

        /**
         * The tap reports type 0, and getLayoutPosition is read at tap time, so it reflects any
         * moves since binding.
         */
        public BigPicHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_title);
            tvTime = (TextView) itemView.findViewById(R.id.item_time);
            ivPic = (ImageView) itemView.findViewById(R.id.item_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(0,getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 三图新闻
     */
    class ThreePicHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivPicl;
        private ImageView ivPicm;
        private ImageView ivPicr;

        /**
         * Same click pattern, reporting type 1.
         */
        public ThreePicHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_title);
            tvTime = (TextView) itemView.findViewById(R.id.item_time);
            ivPicl = (ImageView) itemView.findViewById(R.id.item_picl);
            ivPicm = (ImageView) itemView.findViewById(R.id.item_picm);
            ivPicr = (ImageView) itemView.findViewById(R.id.item_picr);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(1,getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 右图新闻
     */
    class RightPicHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivPic;

        /**
         * Same click pattern, reporting type 2.
         */
        public RightPicHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_title);
            tvTime = (TextView) itemView.findViewById(R.id.item_time);
            ivPic = (ImageView) itemView.findViewById(R.id.item_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(2,getLayoutPosition());
                    }
                }
            });
        }

    }


    /**
     * 设置item监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Can be called at any time, since holders read the field only when tapped.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Package-private and null until set; while it is null, taps do nothing.
     */
    OnItemClickListener onItemClickListener;

    //定义一个接口
    public interface OnItemClickListener {
        /**
         * type is the tapped row's view type (0, 1 or 2) and position is its layout position.
         */
        void onItemClick(int type,  int position);
    }
}
