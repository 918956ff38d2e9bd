/*
 * A helper whose colour, drawable and destroy overrides all do nothing, so every status-bar
 * request routed through it leaves the window unchanged.
 */
package com.android.app.statusbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

class StatusBarHelperImplBase extends StatusBarHelperImpl {

    public StatusBarHelperImplBase(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        // 这里不做任何事情
    }

    @Override
    protected void setDrawable(Drawable drawable) {
        // 这里不做任何事情
    }

    @Override
    protected void destroy() {
        // 这里不做任何事情
    }
}
