package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.android.view.FinalRefreshRecyclerView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/** Helpers for the app's lists and pull-to-refresh screens. */
public abstract class ShopOwnerTestCase extends AppTestCase {

    /** Lets the main looper's clock run on (delayed posts, scrolling). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The adapter's items, without the headers and the load-more footer. */
    protected static int items(FinalRefreshRecyclerView list) {
        return list.getTargetView().getAdapter().getItemCount() - list.getHeaderViewCount()
                - list.getFooterViewCount();
    }

    protected static String text(FinalRefreshRecyclerView list, int position, int id) {
        View item = list.getTargetView().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end and lets the list settle there, which asks for the next page 300 ms later. */
    protected static void scrollToEnd(FinalRefreshRecyclerView list) {
        RecyclerView target = list.getTargetView();
        target.smoothScrollToPosition(target.getAdapter().getItemCount() - 1);
        idleFor(100);
        for (int i = 0; i < 100 && target.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            idleFor(100);
        }
        idleFor(400);
    }

    protected static void scrollToTop(FinalRefreshRecyclerView list) {
        list.getTargetView().scrollToPosition(0);
        idleFor(100);
    }

    /** The load-more footer's message, once the footer is on screen. */
    protected static String footerMessage(FinalRefreshRecyclerView list) {
        TextView message = (TextView) list.getTargetView().findViewById(com.android.R.id.footer_load_message);
        return message == null ? null : message.getText().toString();
    }

    /** Page 2 fails to load, as with the server gone away; a tap on the footer loads that same page. */
    protected static void failThenRetry(FinalRefreshRecyclerView list, int loaded) throws IOException {
        await(() -> items(list) == 10);
        idleFor(100);
        String failed = list.getContext().getString(com.android.R.string.load_failed);
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(deadProxy());
        try {
            scrollToEnd(list);
            await(() -> failed.equals(footerMessage(list)));
        } finally {
            ProxySelector.setDefault(direct);
        }

        list.getTargetView().findViewById(com.android.R.id.footer_load_message).performClick();
        idleFor(400);
        await(() -> items(list) > 10);
        assertEquals(loaded, items(list));
    }

    /** Connections go through a proxy that is no longer there: refused, as by a server gone away. */
    private static ProxySelector deadProxy() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<Proxy> proxy = Collections.singletonList(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return proxy;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    /**
     * Pulls the layout down as a finger does, which shows the spinner. The spinner's animation calls the
     * OnRefreshListener at its end, which comes only when it is drawn; Robolectric draws nothing, so it is called.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            idleFor(16);
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                100, 420, 0));
        assertTrue("the spinner shows", layout.isRefreshing());
        ReflectionHelpers.<Animation.AnimationListener>getField(layout, "mRefreshListener").onAnimationEnd(null);
    }
}
