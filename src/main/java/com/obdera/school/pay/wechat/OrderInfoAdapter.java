/*
 * Adapts an order's course items to a ListView, one row per item, showing its title and a
 * "¥"-prefixed price. Rows are inflated once and reused through a ViewHolder kept in each row's
 * tag.
 */
package com.obdera.school.pay.wechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.pay.bean.OrderInfo;

import java.util.List;

/**
 * 功能描述：微信支付的订单列表的适配器
 */
public class OrderInfoAdapter extends BaseAdapter {

    /**
     * 一项订单
     */
    private List<OrderInfo.OrderInfoBean> orders;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * infater
     */
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the given list, not a copy.
     */
    public OrderInfoAdapter(Context context, List<OrderInfo.OrderInfoBean> orders) {
        super();
        this.orders = orders;
        this.context = context;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so getView is never asked for a
        // position.
        return (orders != null && !orders.isEmpty()) ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item skips binding and returns convertView as received.
        OrderInfo.OrderInfoBean infosBean = orders.get(position);
        if (infosBean != null) {
            ViewHolder mHolder;
            // A new row is inflated only when there is none to reuse; recycled rows already carry
            // their holder in the tag.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pay_getorder, null);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_getorder_name);
                mHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_item_getorder_price);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.nameTv.setText(infosBean.getCourseTitle());
            mHolder.priceTv.setText("¥" + infosBean.getPrice());
        }
        return convertView;
    }

    /**
     * Caches the two text views so reused rows skip findViewById.
     */
    class ViewHolder {
        private TextView nameTv;//课的名字
        private TextView priceTv;//课的价格
    }

}
