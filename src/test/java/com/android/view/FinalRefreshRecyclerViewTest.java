/*
 * Drives a FinalRefreshRecyclerView in an activity, set up the way the app's tabs use it. It has a
 * header row and a linear manager, a refresh listener that resets load-more and replaces the
 * items, and a load-more listener that only counts calls. The first test walks load-more through
 * its footer states: loading, finished, failed with tap-to-retry, and completed, checking when the
 * listener is called. The second pulls down on a short list to refresh it. ViewHost's drags and
 * timed looper idling stand in for a user and the clock.
 */
package com.android.view;

import static com.android.view.ViewHost.HEIGHT;
import static com.android.view.ViewHost.ROW;
import static com.android.view.ViewHost.drag;
import static com.android.view.ViewHost.idleFor;
import static com.android.view.ViewHost.items;
import static com.android.view.ViewHost.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

/** Job 19 (and BaseRecyclerAdapter's setItems/addItems): the list set up and fed as the app's tabs do. */
@RunWith(RobolectricTestRunner.class)
public class FinalRefreshRecyclerViewTest {
    private final Activity activity = ViewHost.activity();
    private final FinalRefreshRecyclerView view = new FinalRefreshRecyclerView(activity);
    private final ViewHost.TextAdapter adapter = new ViewHost.TextAdapter(activity, null);
    /**
     * Listener call counts, which the asserts read to tell when load-more and refresh fired.
     */
    private int loads, refreshes;

    @Before
    public void setUp() {
        view.addHeaderView(ViewHost.row(activity, "header"));
        view.setLinearManager();
        view.getTargetView().setHasFixedSize(true);
        view.setOnRefreshListener(() -> {
            refreshes++;
            view.resetLoadMoreState();
            adapter.setItems(items("r", 2));
        });
        view.setOnLoadMoreListener(() -> loads++);
        view.setAdapter(adapter);
        ViewHost.show(view);
    }

    @After
    public void fakeViewAnimations() {
        // Real view animations are a static Robolectric setting that the refresh test switches on,
        // so each test turns it off again to keep it from carrying into the next.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Each drag moves the finger up from 350 to 50 pixels, six rows; two drags reach the end of
     * the lists used here.
     */
    private void dragToBottom() {
        drag(view.getTargetView(), HEIGHT - ROW, ROW);
        drag(view.getTargetView(), HEIGHT - ROW, ROW);
    }

    @Test
    public void loadsMoreAtTheBottomUntilCompletedAndRetriesAfterAFailure() {
        adapter.setItems(items("a", 8));
        ViewHost.layout(view);
        // The 400-pixel view holds eight 50-pixel rows, the header and a0 to a6, so a7 and the
        // footer start below it.
        assertEquals(asList("header", "a0", "a1", "a2", "a3", "a4", "a5", "a6"), shown(view.getTargetView()));

        dragToBottom();
        final View loading = view.findViewById(R.id.footer_load_layout);
        final TextView message = view.findViewById(R.id.footer_load_message);
        assertTrue(view.isLoading());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(0, loads);
        idleFor(300);
        // The loading footer shows at once, but the listener is called only after the looper has
        // run for 300 ms.
        assertEquals(1, loads);

        view.loadMoreFinish(adapter.addItems(items("b", 3)));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("", message.getText().toString());
        ViewHost.layout(view);
        dragToBottom();
        assertEquals(asList("a6", "a7", "b0", "b1", "b2", "LoadFooterView"), shown(view.getTargetView()).subList(2, 8));
        idleFor(300);
        assertEquals(2, loads);

        view.loadMoreFailure();
        assertEquals(activity.getString(R.string.load_failed), message.getText().toString());
        assertTrue(message.isEnabled());
        message.performClick();
        assertTrue(view.isLoading());
        idleFor(299);
        assertEquals(2, loads);
        idleFor(1);
        // The retry after tapping the failure message also waits: no call at 299 ms, the third
        // call at 300.
        assertEquals(3, loads);

        view.loadMoreFinish(adapter.addItems((List<String>) null));
        assertEquals(activity.getString(R.string.load_completed), message.getText().toString());
        assertFalse(message.isEnabled());
        dragToBottom();
        idleFor(1000);
        // Once loading is completed, neither a drag to the bottom nor a full second of waiting
        // calls load-more again.
        assertEquals(3, loads);
    }

    @Test
    public void pullingDownRefreshesWithoutLoadingMore() {
        adapter.setItems(items("a", 3));
        ViewHost.layout(view);
        // the short list shows whole, so only the gesture tells a refresh from a load
        ShadowView.setUseRealViewAnimations(true);
        drag(view.getTargetView(), ROW, HEIGHT - ROW);
        ViewHost.drawFrames(view, 1000);
        assertTrue(view.isRefreshing());
        // Pulling down from 50 to 350 pixels on a list that shows whole started a refresh and no
        // load.
        assertEquals(1, refreshes);
        assertEquals(0, loads);
        view.setRefreshing(false);
        ViewHost.drawFrames(view, 1000);
        assertFalse(view.isRefreshing());
        // After the refresh ends, the list holds the header, the two rows the refresh listener
        // set, and the footer.
        assertEquals(asList("header", "r0", "r1", "LoadFooterView"), shown(view.getTargetView()));
    }
}
