/*
 * Lists client accounts in a RecyclerView. Each row shows an avatar, nickname, registration time,
 * id and balance. setListBeans replaces the list, addListBeans appends a page, and
 * onBindViewHolder formats the record at each position into labelled strings.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.MyClientBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyClientAdapter extends RecyclerView.Adapter<MyClientAdapter.SubViewHolder> {
    private Context mContext;
    private List<MyClientBean.DataBean.ListBean> listBeans;

    public void setListBeans(List<MyClientBean.DataBean.ListBean> listBeans) {
        this.listBeans = listBeans;
        notifyDataSetChanged();
    }

    public void addListBeans(List<MyClientBean.DataBean.ListBean> temp) {
        // Appending creates a list only if none was set. Otherwise it adds to the list passed to
        // setListBeans, so the caller's list is modified too.
        if(listBeans == null) {
            listBeans = new ArrayList<>();
        }
        listBeans.addAll(temp);
        notifyDataSetChanged();
    }

    public MyClientAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_myclient, parent, false));
    }

    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        MyClientBean.DataBean.ListBean listBean = listBeans.get(position);
        if(listBean.getUser_photo() != null && !listBean.getUser_photo().isEmpty()) {
            holder.draweeView.setImageURI(Uri.parse(listBean.getUser_photo()));
        } else {
            holder.draweeView.setImageURI(Uri.parse("res://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_launcher));
        }
        String nickNameStr = "昵称：" + listBean.getNickname();
        holder.nickName.setText(nickNameStr);
        // The registration time goes through TimeUtils' default pattern, so getRegister_time is
        // treated as milliseconds.
        String registerStr = "注册时间："+ TimeUtils.millis2String(listBean.getRegister_time());
        holder.registerDate.setText(registerStr);
        String clientIdStr = "客户ID：" + listBean.getID();
        holder.clientId.setText(clientIdStr);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The balance is stored in hundredths. Dividing by 100.0 keeps the fraction, and the
        // pattern pads to two places: 12345 becomes "123.45" and 5 becomes "0.05".
        String balanceStr = "余额："+decimalFormat.format(listBean.getAccount_balance()/100.0) + "元";//format 返回的是字符串
        holder.balance.setText(balanceStr);
    }

    @Override
    public int getItemCount() {
        return listBeans != null ? listBeans.size() : 0;
    }

    class SubViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        TextView nickName, clientId, registerDate, balance;
        SubViewHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.client_avatar);
            nickName = (TextView) itemView.findViewById(R.id.nick_name);
            clientId = (TextView) itemView.findViewById(R.id.client_id);
            registerDate = (TextView) itemView.findViewById(R.id.register_date);
            balance = (TextView) itemView.findViewById(R.id.client_balance);
        }
    }
}
