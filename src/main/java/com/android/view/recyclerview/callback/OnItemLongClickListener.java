package com.android.view.recyclerview.callback;

import android.view.View;

/**
 * 列表项长按回调。position 是调用者自己的 adapter 中的位置，不含头部视图。
 */
public interface OnItemLongClickListener {
    /**
     * @return true 表示已处理这次长按
     */
    boolean onItemLongClick(View view, int position);
}
