/*
 * Callback that receives the clicked view with its group and child positions.
 */
package com.android.view.recyclerview.callback;

import android.view.View;

/**
 * SectionAdapter 子项点击回调。
 */
public interface OnExpandItemClickListener {
    void onItemClick(View view, int groupPosition, int childPosition);
}
