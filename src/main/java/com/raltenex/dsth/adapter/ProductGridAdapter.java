/*
 * Feeds products to a grid with exactly one highlighted cell. setProductsBeans replaces the data,
 * and setIndex moves the highlight and redraws every cell. getView reuses cells through a tagged
 * holder and shows each product's first SKU.
 */
package com.raltenex.dsth.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.ProductsBaseBean;

import java.util.List;

public class ProductGridAdapter extends BaseAdapter {
    /**
     * Position of the highlighted cell, compared against each cell's position in getView. A value
     * outside the list highlights nothing.
     */
    private int index;
    private List<ProductsBaseBean.ProductsBean> mProductsBeans;

    public void setProductsBeans(List<ProductsBaseBean.ProductsBean> productsBeans) {
        this.mProductsBeans = productsBeans;
        notifyDataSetChanged();
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public ProductGridAdapter(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return mProductsBeans != null ? mProductsBeans.size() : 0;
    }

    @Override
    public ProductsBaseBean.ProductsBean getItem(int i) {
        // Not null-checked; only positions below getCount are valid.
        return mProductsBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        GoodsHolderView holderView;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_productgrid, parent, false);
            holderView = new GoodsHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (GoodsHolderView) convertView.getTag();
        }
        ProductsBaseBean.ProductsBean bean = getItem(i);
        // Only the first SKU is shown, so every product needs at least one SKU or get(0) throws.
        ProductsBaseBean.SkuBean skuBean = bean.skus.get(0);
        holderView.mGoodsImage.setImageURI(Uri.parse(skuBean.defaultImage.url));
        holderView.mGoodsName.setText(skuBean.productName);
        //抵押金
        holderView.mGoodsPrice.setText(skuBean.securityDeposit+"/件");
        // Set to true or false on every bind, so a recycled cell drops a stale highlight.
        holderView.mGoodsLayout.setSelected(i == index);
        return convertView;
    }

    class GoodsHolderView {
        private LinearLayout mGoodsLayout;
        private SimpleDraweeView mGoodsImage;
        private TextView mGoodsName, mGoodsPrice;
        GoodsHolderView(View itemView) {
            mGoodsLayout = (LinearLayout) itemView.findViewById(R.id.grid_layout);
            mGoodsImage = (SimpleDraweeView) itemView.findViewById(R.id.grid_image);
            mGoodsName = (TextView) itemView.findViewById(R.id.grid_text1);
            mGoodsPrice = (TextView) itemView.findViewById(R.id.grid_text2);
        }
    }
}
