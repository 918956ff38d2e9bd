/*
 * Adds nothing to AdapterWrapper except a public constructor that hands the inner adapter, which
 * may be null, to it.
 */
package com.android.view.recyclerview.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.android.view.recyclerview.AdapterWrapper;

/**
 * 可在运行时换掉内部 adapter 的包装 adapter（{@link #setAdapter}），点击和长按回调由 {@link AdapterWrapper} 提供。
 */
public class DynamicAdapterWrapper extends AdapterWrapper {

    public DynamicAdapterWrapper(@Nullable RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
