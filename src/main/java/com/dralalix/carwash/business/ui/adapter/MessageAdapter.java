/*
 * Binds messages to the rows of a recycler list, showing the title and formatted add time, and
 * opens MessageDetailActivity with the message id when a row is tapped.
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
import com.dralalix.carwash.business.bean.MessageBean;
import com.dralalix.carwash.business.tools.Utils;
import com.dralalix.carwash.business.ui.MessageDetailActivity;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageBean.Message> {
    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // Inflated without attaching, since the RecyclerView adds the row to the list itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_message_list, parent, false);
    }

    @Override
    public void onBind(RecyclerHolder holder, int position, final MessageBean.Message item) {
        holder.setText(R.id.item_message_title, item.getTitle());
        holder.setText(R.id.item_message_time, Utils.formatSimpleDate(item.getAdd_time()));
        // The listener is set on every bind, so a recycled row replaces the previous item's
        // listener and opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(
                        new Intent(getContext(), MessageDetailActivity.class)
                                .putExtra("id", item.getId()));
            }
        });
    }
}
