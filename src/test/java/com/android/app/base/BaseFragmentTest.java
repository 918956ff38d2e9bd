/*
 * Robolectric tests of BaseFragment, hosted in an activity whose content is a single FrameLayout
 * with id CONTAINER. TextFragment counts onBind calls, writes the count into its TextView and logs
 * onTransformPause and onTransformResume. The first test checks binding, hide and show, and reuse
 * of the view after a back-stack pop; the second checks a ParcelableMap passed through
 * startActivity.
 */
package com.android.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.R;
import com.android.app.base.SimpleBaseActivityTest.TargetActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: BaseFragment's view, its show/hide callbacks and its startActivity helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Id given to the host's container and used by every fragment transaction below.
     */
    static final int CONTAINER = 0x7001;

    public static class HostActivity extends SimpleBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    public static class TextFragment extends BaseFragment {
        final List<String> events = new ArrayList<>();
        int binds;

        @Override
        protected int layoutResID() {
            // The root of this layout is the TextView with id tv_activity_base_menu_text, which
            // the cast of the fragment's view further down relies on.
            return R.layout.menu_button_text;
        }

        @Override
        protected void onBind(View rootView, Bundle savedInstanceState) {
            binds++;
            // The text records how many times onBind ran, so the assertions can tell a fresh bind
            // from a kept one: "第1次" after adding, "第2次" after the pop.
            setText(R.id.tv_activity_base_menu_text, "第" + binds + "次");
        }

        @Override
        protected void onTransformPause() {
            events.add("pause");
        }

        @Override
        protected void onTransformResume() {
            events.add("resume");
        }
    }

    @Test
    public void viewIsBoundOnceMadeAndReusedAndHidingIsReported() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        TextFragment fragment = new TextFragment();
        // commitNow runs the transaction at once, so the view exists for the next line.
        fm.beginTransaction().add(CONTAINER, fragment).commitNow();
        View first = fragment.getView();
        assertEquals("第1次", ((TextView) host.findViewById(R.id.tv_activity_base_menu_text)).getText().toString());

        fm.beginTransaction().hide(fragment).commitNow();
        fm.beginTransaction().show(fragment).commitNow();
        // Hiding and showing are reported through the transform callbacks, pause first.
        assertEquals(Arrays.asList("pause", "resume"), fragment.events);

        // back from the back stack: the same view comes again and is bound again
        fm.beginTransaction().replace(CONTAINER, new Fragment()).addToBackStack(null).commit();
        // The replace is committed asynchronously, so it is executed here before the pop.
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        // The fragment keeps its first view across the back stack and puts the same object back
        // into the container, yet onBind runs again.
        assertSame(first, fragment.getView());
        assertSame(first, ((FrameLayout) host.findViewById(CONTAINER)).getChildAt(0));
        assertEquals("第2次", ((TextView) first).getText().toString());
    }

    @Test
    public void startActivityWithParcelableMapReachesTheTarget() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TextFragment fragment = new TextFragment();
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();

        fragment.startActivity(TargetActivity.class, new ParcelableMap().put("messageId", "m-12"));

        Intent sent = shadowOf(host).getNextStartedActivity();
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
                SimpleBaseActivityTest.throughParcel(sent)).setup().get();
        assertEquals("m-12", target.getIntentParcelableMap().get("messageId"));
    }
}
