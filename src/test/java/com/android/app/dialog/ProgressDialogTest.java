/*
 * Checks the progress dialog that ProgressUtils builds for an activity, run on Robolectric's
 * paused main looper. The first test shows the dialog with a message and finds the text and the
 * circular bar in the shown window. It follows the spinner drawable from idle to running once the
 * window is made visible, then back to stopped on dismiss, and checks that the dismiss listener is
 * called once. The second test checks that Back cancels the dialog through its cancel listener,
 * while a touch outside is not set to cancel it.
 */
package com.android.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.R;
import com.android.view.progressbar.CircularProgressBar;
import com.android.view.progressbar.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 18: the progress dialog from ProgressUtils with its spinner. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

    @Test
    public void dialogShowsASpinningCircleUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ProgressDialog dialog = ProgressUtils.getDialog(activity).setMessage("正在加载…");
        dialog.setOnDismissListener(d -> events.add("dismiss"));

        dialog.show();
        // Work posted to the paused main looper runs only when the looper is idled, so each step
        // that posts is followed by an idle before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在加载…", ((TextView) shown.findViewById(R.id.txt_loading)).getText().toString());
        CircularProgressBar bar = shown.findViewById(R.id.progress_loading);
        assertTrue(bar.isShown());
        CircularProgressDrawable spinner = (CircularProgressDrawable) bar.getIndeterminateDrawable();
        // Showing the dialog alone does not start the drawable; it turns only once its window is
        // visible and drawn.
        assertFalse(spinner.isRunning());
        // the window manager makes the new window visible (Robolectric leaves that out): drawn, the spinner turns
        ReflectionHelpers.callInstanceMethod(shown.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spinner.isRunning());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertFalse(spinner.isRunning());
        // A single entry means dismiss reached the listener exactly once.
        assertEquals(List.of("dismiss"), events);
    }

    @Test
    public void backCancelsTheDialogButATouchOutsideDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ProgressDialog dialog = ProgressUtils.getDialog(activity);
        dialog.setOnCancelListener(d -> events.add("cancel"));
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside());

        // Back on a cancelable dialog cancels it, which both hides the dialog and calls the cancel
        // listener.
        shown.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel"), events);
    }
}
