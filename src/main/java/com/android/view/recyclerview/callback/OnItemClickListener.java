package com.android.view.recyclerview.callback;

import android.view.View;

/**
 * 列表项点击回调。position 是调用者自己的 adapter 中的位置，不含头部视图。
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
