/*
 * Footer for load-more lists. It inflates a layout with a loading area and a message text, and
 * shows one frame per BaseFooter state. setState maps each state to a frame and message text, and
 * ignores a repeat of the current state. Clicking the message, when a listener is set, switches to
 * loading and calls the listener 300 ms later.
 */
package com.android.view.recyclerview;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.R;

public class LoadFooterView extends RelativeLayout implements BaseFooter {
    /**
     * Frame codes for showFrame: message only, loading area only, or both hidden.
     */
    private static final int FRAME_OTHER = 0;
    private static final int FRAME_LOADING = 1;
    private static final int FRAME_GONE = 2;
    private TextView mTvLoading, mTvMessage;
    private View mLayoutLoading;
    private OnClickListener mListener;
    /**
     * Starts at 0, which matches no state code, so the constructor's setState(STATE_NORMAL) passes
     * the change check and runs.
     */
    private int mState;

    public LoadFooterView(Context context) {
        this(context, null);
    }

    public LoadFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.listview_vertical_footer, this);
        mLayoutLoading = findViewById(R.id.footer_load_layout);
        mTvLoading = findViewById(R.id.footer_hint_loading);
        mTvMessage = findViewById(R.id.footer_load_message);

        // The click does nothing without a listener. Otherwise the loading frame is shown first,
        // and the listener runs in a post 300 ms later.
        mTvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    setState(STATE_LOADING);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onClick(v);
                        }
                    }, 300);
                }
            }
        });
        setState(STATE_NORMAL);
    }

    /**
     * An unknown frame value leaves both views' visibility unchanged.
     */
    public void showFrame(int frame) {
        switch (frame) {
            case FRAME_OTHER:
                mLayoutLoading.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                break;
            case FRAME_LOADING:
                mLayoutLoading.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.GONE);
                break;
            case FRAME_GONE:
                mLayoutLoading.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean isLoading() {
        return STATE_LOADING == mState;
    }

    @Override
    public void setLoadingText(CharSequence text) {
        // Sets the text of the loading area, which is visible only in the loading frame.
        mTvLoading.setText(text);
    }

    public void setLoadingText(@StringRes int textResId) {
        setLoadingText(getResources().getString(textResId));
    }

    @Override
    public void setState(int state) {
        // A call with the current state returns early. For example, sending STATE_FAILED twice
        // does not re-set the text.
        if (state != mState) {
            switch (state) {
                case STATE_LOADING:
                    showFrame(FRAME_LOADING);
                    break;
                case STATE_NORMAL:
                    // A disabled TextView does not dispatch clicks, so only the failed state lets
                    // a tap trigger the retry path.
                    mTvMessage.setEnabled(false);
                    mTvMessage.setText("");
                    showFrame(FRAME_OTHER);
                    break;
                case STATE_FAILED:
                    mTvMessage.setEnabled(true);
                    mTvMessage.setText(R.string.load_failed);
                    showFrame(FRAME_OTHER);
                    break;
                case STATE_COMPLETED:
                    mTvMessage.setEnabled(false);
                    mTvMessage.setText(R.string.load_completed);
                    showFrame(FRAME_OTHER);
                    break;
                case STATE_GONE:
                    showFrame(FRAME_GONE);
                    break;
            }
            // Any code becomes the current state, even one no case handles; the view is then left
            // as it was.
            mState = state;
        }
    }

    @Override
    public boolean isCurrentState(int state) {
        return mState == state;
    }

    @Override
    public void setOnLoadClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
