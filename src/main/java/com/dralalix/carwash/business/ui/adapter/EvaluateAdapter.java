/*
 * Binds evaluation items to the rows of a recycler list; each row shows the grade text, the star
 * count and the formatted add time, and a tap opens EvaluateDetailActivity for that item's id.
 */
package com.dralalix.carwash.business.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.view.recyclerview.BaseRecyclerAdapter;
import com.android.view.recyclerview.RecyclerHolder;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.EvaluateBean;
import com.dralalix.carwash.business.tools.Utils;
import com.dralalix.carwash.business.ui.EvaluateDetailActivity;

/**
 * 评价适配器
 */
public class EvaluateAdapter extends BaseRecyclerAdapter<EvaluateBean.EvaluateItem> {

    public EvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets the parent's layout params while the RecyclerView
        // adds it to the list itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_evaluate, parent, false);
    }

    @Override
    public void onBind(RecyclerHolder holder, int position, final EvaluateBean.EvaluateItem item) {
        // The plate-number view is filled from getGrade.
        holder.setText(R.id.item_evaluate_plate_number, item.getGrade());
        holder.setText(R.id.item_evaluate_star,
                       getContext().getString(R.string.raw_text_evaluate, item.getStar() + ""));
        holder.setText(R.id.item_evaluate_time, Utils.formatSimpleDate(item.getAdd_time()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra's key is the simple class name of EvaluateDetailActivity rather than a
                // fixed string, and its value is the item id.
                getContext().startActivity(
                        new Intent(getContext(), EvaluateDetailActivity.class).putExtra(
                                                                                               EvaluateDetailActivity.class
                                                                                                       .getSimpleName(),
                                                                                               item.getId()));
            }
        });
    }
}
