/*
 * Robolectric tests of SimpleBaseActivity and BaseApplication: a ParcelableMap sent with
 * startActivity and read back after a Parcel round trip, the static activity registry following
 * create, destroy and the finish helpers, and the keyboard hiding on a touch outside the focused
 * EditText. The registry is a static field, so it is emptied before each test.
 */
package com.android.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: SimpleBaseActivity's extras and keyboard, BaseApplication's activity registry. */
@RunWith(RobolectricTestRunner.class)
public class SimpleBaseActivityTest {

    public static class SourceActivity extends SimpleBaseActivity {
    }

    public static class TargetActivity extends SimpleBaseActivity {
    }

    public static class FormActivity extends SimpleBaseActivity {
        EditText edit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            edit = new EditText(this);
            // A fixed 200 by 60 px EditText lets the touch test aim just inside and just outside
            // it.
            root.addView(edit, new LinearLayout.LayoutParams(200, 60));
            setContentView(root);
        }
    }

    /** As in a new process: no activity of an earlier test is left in the registry. */
    @Before
    public void clearActivityRegistry() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BaseApplication.class, "openedActivities")).clear();
    }

    @Test
    public void parcelableMapTravelsThroughStartActivity() {
        SourceActivity source = Robolectric.buildActivity(SourceActivity.class).setup().get();
        // Values of four kinds, a nested map included, check that types and nesting survive.
        ParcelableMap extras = new ParcelableMap()
                .put("orderId", 23)
                .put("plate", "粤B12345")
                .put("amount", 35.5)
                .put("shop", new ParcelableMap().put("open", true));

        source.startActivity(TargetActivity.class, extras);

        Intent sent = shadowOf(source).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), sent.getComponent().getClassName());
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class, throughParcel(sent)).setup().get();
        ParcelableMap received = target.getIntentParcelableMap();
        // A different instance proves the map was rebuilt from the parcel rather than handed over.
        assertNotSame(extras, received);
        // Keys must come back in insertion order, so ParcelableMap has to keep its order through
        // parceling.
        assertEquals(Arrays.asList("orderId", "plate", "amount", "shop"), Arrays.asList(received.keySet().toArray()));
        // Numbers keep their boxed type: 23 returns as an Integer and 35.5 as a Double.
        assertEquals(Integer.valueOf(23), received.get("orderId"));
        assertEquals("粤B12345", received.get("plate"));
        assertEquals(Double.valueOf(35.5), received.get("amount"));
        assertEquals(Boolean.TRUE, ((ParcelableMap) received.get("shop")).get("open"));
    }

    @Test
    public void registryFollowsCreateAndDestroyAndFinishesAll() {
        ActivityController<SourceActivity> source = Robolectric.buildActivity(SourceActivity.class).setup();
        ActivityController<TargetActivity> target = Robolectric.buildActivity(TargetActivity.class).setup();
        // The registry is looked up by the activity's simple class name.
        assertTrue(BaseApplication.containActivity("SourceActivity"));
        assertTrue(BaseApplication.containActivity("TargetActivity"));

        target.pause().stop().destroy();
        // Destroying an activity removes it from the registry.
        assertFalse(BaseApplication.containActivity("TargetActivity"));

        TargetActivity again = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // Only instances of the given class are finished; the source activity stays open until
        // finishAllActivities.
        BaseApplication.finishActivity(TargetActivity.class);
        assertTrue(again.isFinishing());
        assertFalse(source.get().isFinishing());

        BaseApplication.finishAllActivities();
        assertTrue(source.get().isFinishing());
    }

    @Test
    public void touchOutsideTheFocusedEditTextHidesTheKeyboard() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(form.edit.requestFocus());
        // The shadow is set so that getCurrentFocus on the activity returns the EditText.
        shadowOf(form).setCurrentFocus(form.edit);
        imm.showSoftInput(form.edit, 0);
        int[] at = new int[2];
        form.edit.getLocationInWindow(at);

        // The point 100, 30 from the EditText's window position falls inside its 200 by 60 box, so
        // the keyboard stays.
        form.dispatchTouchEvent(down(at[0] + 100, at[1] + 30));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // 200 px down is below the 60 px height and so outside the box, and the keyboard hides.
        form.dispatchTouchEvent(down(at[0] + 100, at[1] + 200));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** The intent as the system hands it to another process: written to a Parcel and read back. */
    static Intent throughParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The read must start from the beginning, so the position is rewound after writing.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // recycle in finally returns the parcel to the pool even if reading throws.
            parcel.recycle();
        }
    }

    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN whose down and event times are both now, with no meta state.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
