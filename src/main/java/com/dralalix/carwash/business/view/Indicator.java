/*
 * A checkable tab-like view: a RelativeLayout holding a centred one-line TextView and, if
 * indicateAble was true when built, a thin coloured bar aligned to the text's bottom, left and
 * right edges. Styled attributes set the initial text, size, colours, padding and bar height, and
 * the setters change them later. A click sets it checked. setChecked updates the selected state,
 * which a ColorStateList text colour can follow. When the checked value actually changes, it also
 * shows or hides the bar and notifies the one registered listener. A click never unchecks it; only
 * setChecked(false) or toggle does.
 */
package com.dralalix.carwash.business.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shell.utils.DisplayUtils;
import com.dralalix.carwash.business.R;

/**
 * 指示器
 *
 */
public class Indicator extends RelativeLayout implements Checkable {

    private TextView text;
    private View indicator;

    private boolean mChecked = false;

    private OnCheckedChangeListener mChildOnCheckedChangeListener;
    
    /**
     * Initial label read from the indicatorText attribute.
     */
    private String textStr = null;

    /**
     * Vertical padding of the text in pixels; the attribute default of 5 is taken as pixels, not
     * dp.
     */
    private int indicatorTextPadding;

    private ColorStateList indicatorTextColor;

    /**
     * Default size in pixels, used when the indicatorTextSize attribute is absent.
     */
    private float textSize = getResources().getDimension(R.dimen.text_size_15);
    
    /**
     * Default bar colour when indicatorColor is not set.
     */
    private int indicatorColor = Color.parseColor("#F40406");
    
    /**
     * Given in dp; the constructor converts it with dp2px only when the attribute is missing.
     */
    private int indicatorHeight = 3;

    private boolean indicateAble = true;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        indicatorTextPadding = ta.getDimensionPixelSize(R.styleable.Indicator_indicatorTextPadding, 5);
        indicatorTextColor = ta.getColorStateList(R.styleable.Indicator_indicatorTextColor);
        indicatorColor = ta.getColor(R.styleable.Indicator_indicatorColor, indicatorColor);
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.Indicator_indicatorHeight, DisplayUtils.dp2px(context, indicatorHeight));
        textStr = ta.getString(R.styleable.Indicator_indicatorText);
        textSize = ta.getDimension(R.styleable.Indicator_indicatorTextSize, textSize);
        indicateAble = ta.getBoolean(R.styleable.Indicator_indicateAble, indicateAble);
        ta.recycle();

        //文字部分
        text = new TextView(context);
        // The id lets the bar's alignment rules below refer to the text.
        text.setId(R.id.id_indicator_text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        text.setLayoutParams(layoutParams);
        text.setPadding(0, indicatorTextPadding, 0, indicatorTextPadding);
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(1);
        text.setText(textStr);
        // textSize holds pixels from getDimension, while setTextSize(float) expects sp, so it is
        // converted back.
        text.setTextSize(DisplayUtils.px2sp(context, textSize));
        text.setTextColor(indicatorTextColor);
        // Text goes in at index 0 and the bar at index 1, so the bar draws over the text's bottom
        // edge.
        addView(text, 0);

        //指示条部分
        if(indicateAble) {
            indicator = new View(context);
            // The width is FILL_PARENT, but the left and right alignment rules narrow the bar to
            // the text's width.
            LayoutParams indicatorParams = new LayoutParams(LayoutParams.FILL_PARENT, indicatorHeight);
            indicatorParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_indicator_text);
            indicatorParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_indicator_text);
            indicatorParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_indicator_text);
            indicator.setLayoutParams(indicatorParams);
            indicator.setBackgroundColor(indicatorColor);
            // Starts hidden because mChecked starts false.
            indicator.setVisibility(View.INVISIBLE);
            addView(indicator, 1);
        }
        // Having a listener makes super.performClick report the click as handled, so performClick
        // plays no extra sound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    /**
     * 文字周边填充
     *
     * @param padding dp
     */
    public void setIndicatorTextPadding(int padding) {
        // Converts dp to pixels; e.g. 5 dp at density 2 gives 10 px.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                padding,
                getResources().getDisplayMetrics());
        text.setPadding(0, paddingPx, 0, paddingPx);
    }

    public void setIndicateAble(boolean indicateAble) {
        this.indicateAble = indicateAble;
        if(indicator != null) {
            // Hides with GONE here, while setChecked hides with INVISIBLE.
            indicator.setVisibility(indicateAble && mChecked ? VISIBLE : GONE);
        }
    }

    /**
     * 设置底部指示条颜色
     * @param color
     */
    public void setIndicatorColor(@ColorInt int color) {
        // Does nothing when the bar was not created at construction; setIndicateAble(true) later
        // does not create it.
        if(indicator != null) {
            indicator.setBackgroundColor(color);
        }
    }

    public void setIndicatorText(String textStr) {
        text.setText(textStr);
    }

    public void setIndicatorHeight(int height) {
        if(indicator == null) {
            return;
        }
        // The height argument is in dp and is converted to pixels like the padding.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height,
                getResources().getDisplayMetrics());
        LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
        layoutParams.height = heightPx;
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * 设置选中状态，状态改变时显示或隐藏指示条并通知监听器
     */
    @Override
    public void setChecked(boolean checked) {
        // 更新View(自己)的selected状态
        setSelected(checked);

        // 当View的checked状态改变时，更新
        if (mChecked != checked) {
            mChecked = checked;

            if(indicator != null) {
                // The bar shows only when the view is checked and indication is enabled.
                indicator.setVisibility(mChecked && indicateAble ? VISIBLE : INVISIBLE);
            }
            // Fires only on a real change, so repeated setChecked(true) calls notify once.
            if (mChildOnCheckedChangeListener != null) {
                mChildOnCheckedChangeListener.onCheckedChanged(this,
                        mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * 点击时设为选中状态
     */
    @Override
    public boolean performClick() {
        // 将View的checked状态设为true
        setChecked(true);

        // This runs the click listener, whose setChecked(true) changes nothing because the view
        // was already checked above.
        boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    /**
     * 设置checked状态改变的监听器
     *
     * @param l
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        // Holds one listener; a new call replaces the previous one, and null removes it.
        mChildOnCheckedChangeListener = l;
    }

    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of the indicator has changed.
         *
         * @param compoundButton The indicator view whose state has
         *                       changed.
         * @param isChecked The new checked state of the indicator.
         */
        void onCheckedChanged(Indicator compoundButton, boolean isChecked);
    }


}
