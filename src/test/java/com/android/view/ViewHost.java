/*
 * Gives the view tests a shared harness. It provides an activity from Robolectric, a fixed 300 by
 * 400 pixel frame for the view under test, time-driven looper idling, synthetic finger drags,
 * frame drawing, and small builders for text rows and numbered item lists. Tests put a view in
 * place with show, change it, then call layout, which idles the main looper before and after
 * measuring so that posted and briefly delayed work completes. shown reads back a RecyclerView's
 * laid-out rows, and TextAdapter binds each String to a row built by row.
 */
package com.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.view.recyclerview.BaseRecyclerAdapter;
import com.android.view.recyclerview.RecyclerHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The library's views in a real activity, WIDTH x HEIGHT pixels; rows ROW pixels high. */
public final class ViewHost {
    public static final int WIDTH = 300, HEIGHT = 400, ROW = 50;

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void show(View view) {
        final FrameLayout root = new FrameLayout(view.getContext());
        // The host frame gives the view exactly WIDTH by HEIGHT, the same size layout measures it
        // at.
        root.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        ((Activity) view.getContext()).setContentView(root);
        layout(view);
    }

    /** Runs what is pending (posts up to 1 s later too) and lays the view out. */
    public static void layout(View view) {
        // idleFor(0) runs only what is already due, before the measure and layout pass.
        idleFor(0);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        // A second of looper time then lets work posted with a delay of up to a second run.
        idleFor(1000);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws frames as a screen would: the refresh spinner's animation ends only in a draw (with real animations). */
    public static void drawFrames(View view, long millis) {
        // The bitmap only gives the canvas somewhere to draw; nothing drawn is inspected.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        final Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            // Setting the attach info's drawing time to the advanced clock on each frame lets
            // animations see time pass at 16 ms a frame, so 1000 ms gives 63 frames.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            view.draw(canvas);
        }
    }

    /** A finger drag, held still before it is lifted (no fling). */
    public static void drag(View view, int fromY, int toY) {
        final long down = SystemClock.uptimeMillis();
        // Thirteen events share one down time: DOWN at i = 0, MOVE from 1 to 11, and UP at 12.
        for (int i = 0; i <= 12; i++) {
            final int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The finger reaches toY at i = 10 and then stays put while the last two events come
            // 500 ms later, so the lift has no speed left to fling; from 350 to 50, each move is
            // 30 pixels.
            final MotionEvent event = MotionEvent.obtain(down, down + 16 * i + (i > 10 ? 500 : 0), action,
                    WIDTH / 2f, fromY + (toY - fromY) * Math.min(i, 10) / 10f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A row with LayoutParams as the app's tabs give their header. */
    public static TextView row(Context context, CharSequence text) {
        final TextView view = new TextView(context);
        // Each row is one ROW, 50 pixels, tall and as wide as its parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
        view.setText(text);
        return view;
    }

    public static List<String> items(String prefix, int count) {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(prefix + i);
        }
        return items;
    }

    /** The rows shown, in order: a TextView's text, else the class name. */
    public static List<String> shown(RecyclerView list) {
        final RecyclerView.LayoutManager manager = list.getLayoutManager();
        final List<String> shown = new ArrayList<>();
        for (int i = 0; i < manager.getChildCount(); i++) {
            final View child = manager.getChildAt(i);
            // Children come in layout-manager order; a row that is not a TextView, such as the
            // load footer, appears under its class's simple name.
            shown.add(child instanceof TextView ? ((TextView) child).getText().toString() : child.getClass().getSimpleName());
        }
        return shown;
    }

    /**
     * Shows each String item as a text row built by row; the tests pass a null list and fill it
     * with setItems or addItems.
     */
    public static class TextAdapter extends BaseRecyclerAdapter<String> {
        public TextAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            // The row starts empty, and onBind sets each item's text.
            return row(getContext(), "");
        }

        @Override
        public void onBind(RecyclerHolder holder, int position, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }
}
