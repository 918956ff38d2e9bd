/*
 * Binds payment reminders to the rows of a recycler list, showing an evaluation state, the grade
 * text, the price and the formatted add time; rows have no click handling.
 */
package com.dralalix.carwash.business.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.view.recyclerview.BaseRecyclerAdapter;
import com.android.view.recyclerview.RecyclerHolder;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.PayRemindBean;
import com.dralalix.carwash.business.tools.Utils;

/**
 * 支付提醒适配器
 */
public class PayRemindAdapter extends BaseRecyclerAdapter<PayRemindBean.PayItem> {

    public PayRemindAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_pay, parent, false);
    }

    @Override
    public void onBind(RecyclerHolder holder, int position, PayRemindBean.PayItem item) {
        // Status 1 shows the not-yet-evaluated text, and every other status shows the
        // already-evaluated text.
        holder.setText(R.id.item_pay_state, item.getStatus() == 1 ? R.string.text_evaluate_none
                                                                  :
                                            R.string.text_evaluate_already);
        holder.setText(R.id.item_pay_plate_number, item.getGrade());
        // The item's price value is passed straight as the argument of the raw_text_carwash_price
        // template.
        holder.setText(R.id.item_pay_price,
                       getContext().getString(R.string.raw_text_carwash_price, item.getPrice()));
        // The add time goes through the same Utils.formatSimpleDate used by the other list
        // adapters.
        holder.setText(R.id.item_pay_time, Utils.formatSimpleDate(item.getAdd_time()));
    }
}
