/*
 * Interface for an object that draws onto a canvas with a paint and can start, stop, or stop
 * progressively with an end listener.
 */
package com.android.view.progressbar;

import android.graphics.Canvas;
import android.graphics.Paint;

interface PBDelegate {
    void draw(Canvas canvas, Paint paint);

    void start();

    void stop();

    void progressiveStop(CircularProgressDrawable.OnEndListener listener);
}
