/*
 * Logs in through the login screen and launches MainActivity. It then exercises the pay-reminder
 * and evaluation tabs, whose lists are found through the activity's fragments. The lists load
 * pages of ten from the stub server, show the completed message in the footer when nothing is
 * left, and start over from the first page on a pull to refresh. A failed page is loaded again by
 * tapping the footer, and an evaluation row opens its detail screen. A swipe or a tab click must
 * keep the ViewPager and the Indicator tabs in step. The scroll, wait and item helpers come from
 * ShopOwnerTestCase.
 */
package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.view.FinalRefreshRecyclerView;
import com.dralalix.carwash.business.tools.Utils;
import com.dralalix.carwash.business.ui.EvaluateDetailActivity;
import com.dralalix.carwash.business.ui.MainActivity;
import com.dralalix.carwash.business.ui.fragment.EvaluateFragment;
import com.dralalix.carwash.business.ui.fragment.PayRemindFragment;
import com.dralalix.carwash.business.view.Indicator;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The main screen's tabs: pay reminders and evaluations, their lists, and the tabs moving with the pages. */
public class HomeListsTest extends ShopOwnerTestCase {

    /**
     * This field is set before each test by startLoggedIn.
     */
    private MainActivity main;

    @Before
    public void startLoggedIn() {
        // The login comes first, so MainActivity starts with a logged-in user.
        loginAs("13800138000", "123456");
        main = launch(MainActivity.class, null);
    }

    private FinalRefreshRecyclerView list(Class<? extends Fragment> tab) {
        // The tab's fragment is found by class among those the fragment manager holds. If none
        // matches, the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (FinalRefreshRecyclerView) fragment.getView().findViewById(R.id.view_home_list);
            }
        }
        throw new AssertionError(tab + " is not shown");
    }

    private boolean footerSays(FinalRefreshRecyclerView list, int text) {
        // This compares the footer's current text with the given string resource.
        return main.getString(text).equals(footerMessage(list));
    }

    @Test
    public void payRemindersPageToTheEndAndRefresh() {
        FinalRefreshRecyclerView list = list(PayRemindFragment.class);
        await(() -> items(list) == 10);
        idleFor(100);
        // The single header takes list position 0, so the first order is read at position 1.
        assertEquals(1, list.getHeaderViewCount());
        // the newest of 23 orders first
        assertEquals("京B67890", text(list, 1, R.id.item_pay_plate_number));
        assertEquals(main.getString(R.string.text_evaluate_already), text(list, 1, R.id.item_pay_state));

        // Each scroll to the end asks for the next page. The count goes 10, 20, then 23, because
        // the third page holds only 3 orders.
        scrollToEnd(list);
        await(() -> items(list) == 20);
        scrollToEnd(list);
        await(() -> items(list) == 23);
        // With all 23 loaded, one more scroll only sets the footer to the completed message, and
        // the count stays 23.
        scrollToEnd(list);
        await(() -> footerSays(list, com.android.R.string.load_completed));
        assertEquals(23, items(list));

        scrollToTop(list);
        pullToRefresh(list);
        // The refresh drops the list back to its first page of 10. The next scroll reaching 20
        // again shows paging restarted from page one.
        await(() -> items(list) == 10 && !list.isRefreshing());
        scrollToEnd(list);
        await(() -> items(list) == 20);
    }

    @Test
    public void aFailedPageIsLoadedAgainByTappingTheFooter() throws IOException {
        FinalRefreshRecyclerView list = list(PayRemindFragment.class);
        failThenRetry(list, 20);
        // Position 11 is the first row of the second page: the header is at 0 and the first page
        // fills 1 to 10. This checks that the retried page landed in place.
        list.getTargetView().scrollToPosition(11);
        idleFor(100);
        assertEquals("京E36912", text(list, 11, R.id.item_pay_plate_number));
        failThenRetry(list(EvaluateFragment.class), 15);
    }

    @Test
    public void evaluationsPageToTheEndAndAnItemOpensItsDetail() {
        FinalRefreshRecyclerView list = list(EvaluateFragment.class);
        await(() -> items(list) == 10);
        idleFor(100);
        scrollToEnd(list);
        await(() -> items(list) == 15);
        scrollToEnd(list);
        await(() -> footerSays(list, com.android.R.string.load_completed));

        scrollToTop(list);
        // Position 1 is the first evaluation under the header.
        list.getTargetView().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The evaluation's id travels in an extra keyed by the detail activity's simple class
        // name.
        assertEquals("20015", intent.getStringExtra(EvaluateDetailActivity.class.getSimpleName()));

        EvaluateDetailActivity detail = launch(EvaluateDetailActivity.class, intent);
        RatingBar stars = (RatingBar) detail.findViewById(R.id.ratingbar_evaluate);
        // The rating bar is visible only once the details have arrived.
        await(() -> stars.getVisibility() == View.VISIBLE);
        assertEquals(5f, stars.getRating(), 0f);
        assertEquals("京Q5T789", ((TextView) detail.findViewById(R.id.tv_evaluate_plate_number)).getText().toString());
        assertEquals("内饰清洁得不够仔细。", ((TextView) detail.findViewById(R.id.tv_evaluate_content)).getText().toString());
        // The expected text uses the app's own date formatter, so the assertion follows whatever
        // pattern and time zone it uses.
        assertEquals(Utils.formatSimpleDate(1735693200L + 14 * 9000L),
                ((TextView) detail.findViewById(R.id.tv_evaluate_time)).getText().toString());
    }

    @Test
    public void tabsAndPagesMoveTogether() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.frame_main_content);
        Indicator payTab = (Indicator) main.findViewById(R.id.indicator_pay_remind);
        Indicator evaluateTab = (Indicator) main.findViewById(R.id.indicator_evaluate);
        idleFor(100);
        assertTrue(payTab.isChecked());

        // a swipe to the left
        long down = SystemClock.uptimeMillis();
        // The finger goes down at x 280.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 280, 200, 0));
        // The finger moves left in twelve steps of 20, from 260 to 40, with a short idle before
        // each move so the events are spread over time.
        for (int x = 260; x >= 40; x -= 20) {
            idleFor(10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                40, 200, 0));
        // Waits out the page's settle before checking the current item.
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(evaluateTab.isChecked());
        assertFalse(payTab.isChecked());

        // No idling follows the click: tapping a tab is expected to move the pager and the check
        // marks at once.
        payTab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(payTab.isChecked());
        assertFalse(evaluateTab.isChecked());
    }
}
