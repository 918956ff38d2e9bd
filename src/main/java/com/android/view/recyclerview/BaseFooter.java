/*
 * Contract for a list footer. It defines state codes (negative for normal, completed and gone;
 * positive for loading and failed), state queries, a load-click listener and loading text.
 */
package com.android.view.recyclerview;

import android.view.View;

public interface BaseFooter {
    int STATE_NORMAL = -1;
    int STATE_COMPLETED = -2;
    int STATE_GONE = -3;
    int STATE_LOADING = 1;
    int STATE_FAILED = 2;

    boolean isLoading();

    void setState(int state);

    boolean isCurrentState(int state);

    void setOnLoadClickListener(View.OnClickListener listener);

    void setLoadingText(CharSequence text);
}
