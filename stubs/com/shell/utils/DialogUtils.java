/*
 * Stand-in for com.shell.utils.DialogUtils, from a utility library of the app's that no registry serves.
 */
package com.shell.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Dialog helpers.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * An AlertDialog builder with a title and a message; the caller adds the buttons and shows it.
     *
     * @param context    an activity with an AppCompat theme.
     * @param titleRes   the title's string resource.
     * @param messageRes the message's string resource.
     */
    public static AlertDialog.Builder dialogBuilder(Context context, int titleRes, int messageRes) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes);
    }
}
