/*
 * A LinearLayout that keeps at most one Indicator child checked. addView gives each Indicator an
 * id and the shared child listener; a child turning checked unchecks the previous one and records
 * its id, and check does the same from code. mProtectFromCheckedChange is raised while the group
 * itself flips children so that their callbacks are ignored, and the group listener is called only
 * from setCheckedId.
 */
package com.dralalix.carwash.business.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 指示器组，同一时间只有一个{@link Indicator}被选中（类似RadioGroup）
 */
public class IndicatorGroup extends LinearLayout {

    /**
     * 当前选中的Indicator的id，-1为没有选中
     */
    private int mCheckedId = View.NO_ID;

    /**
     * 组内改变子项选中状态时，不响应子项的回调
     */
    private boolean mProtectFromCheckedChange = false;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Only a child becoming checked matters; unchecked events and those raised during the group's
     * own changes return at once.
     */
    private final Indicator.OnCheckedChangeListener mChildOnCheckedChangeListener =
            new Indicator.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Indicator indicator, boolean isChecked) {
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    //点击选中：取消其他的选中
                    mProtectFromCheckedChange = true;
                    if (mCheckedId != View.NO_ID && mCheckedId != indicator.getId()) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mProtectFromCheckedChange = false;
                    // Called after protection is lowered, so the group listener fires once for the
                    // newly checked child.
                    setCheckedId(indicator.getId());
                }
            };

    public IndicatorGroup(Context context) {
        this(context, null);
    }

    public IndicatorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All ViewGroup addView overloads, XML inflation included, end up here, so every Indicator
     * child is set up however it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof Indicator) {
            Indicator indicator = (Indicator) child;
            if (indicator.getId() == View.NO_ID) {
                // A generated id lets findViewById reach the child when it later has to be
                // unchecked.
                indicator.setId(ViewCompat.generateViewId());
            }
            indicator.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A child added already checked takes over the selection without calling the group
            // listener; the one checked before is unchecked first.
            if (indicator.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                mCheckedId = indicator.getId();
            }
        }
        super.addView(child, index, params);
    }

    /**
     * 选中id对应的Indicator，其他的取消选中；已选中的再次选中不回调
     *
     * @param id Indicator的id，-1为全部取消
     */
    public void check(@IdRes int id) {
        // Checking NO_ID always goes through, clearing the selection and reporting -1 even when
        // nothing was checked. For example, with 5 checked, check(7) unchecks 5, checks 7 while
        // child callbacks are ignored, then reports 7 once.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    private void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // An id that finds no Indicator is skipped silently, though check still records it as
        // mCheckedId.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof Indicator) {
            ((Indicator) checkedView).setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 选中的Indicator改变时的回调
     */
    public interface OnCheckedChangeListener {
        /**
         * @param group     指示器组
         * @param checkedId 新选中的Indicator的id
         */
        void onCheckedChanged(IndicatorGroup group, @IdRes int checkedId);
    }
}
