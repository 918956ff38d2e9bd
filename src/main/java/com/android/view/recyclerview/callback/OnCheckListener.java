package com.android.view.recyclerview.callback;

import java.util.List;

/**
 * 选择模式（单选、多选、区间选）下每次点击后的回调。位置都是调用者自己的 adapter 中的位置，不含头部视图。
 */
public interface OnCheckListener {
    /**
     * @param position         被点击的项
     * @param isChecked        被点击的项现在是否选中
     * @param checkedPositions 当前所有选中的项，升序
     */
    void onCheck(int position, boolean isChecked, List<Integer> checkedPositions);
}
