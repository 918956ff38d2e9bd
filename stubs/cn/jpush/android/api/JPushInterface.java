/*
 * Stand-in for the JPush push-notification SDK's cn.jpush.android.api.JPushInterface: the vendor's service needs
 * its own servers, so this plain stand-in sends and receives nothing. It remembers the alias the app sets, so that it
 * can be looked at.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Push set-up calls of the app.
 */
public final class JPushInterface {

    /**
     * Broadcast action of a custom (pass-through) message.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /**
     * Broadcast action of a notification that arrived.
     */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /**
     * Intent extra with a custom message's content.
     */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String TAG = "JPush";
    private static final String PREFERENCES = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    private static volatile boolean sDebug;

    private JPushInterface() {
    }

    /**
     * Whether the calls are logged.
     */
    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Start the push service for the app.
     */
    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    /**
     * Resume a stopped push service.
     */
    public static void resumePush(Context context) {
        log("resumePush " + context.getPackageName());
    }

    /**
     * Set the device's alias (the name the server pushes to); it is remembered.
     *
     * @param sequence the caller's number for this operation.
     * @param alias    the alias; null or empty clears it.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (alias == null || alias.isEmpty()) {
            editor.remove(KEY_ALIAS);
        } else {
            editor.putString(KEY_ALIAS, alias);
        }
        editor.commit();
        log("setAlias #" + sequence + ": " + alias);
    }

    /**
     * The alias last set, null when none.
     *
     * @param sequence the caller's number for this operation.
     */
    public static String getAlias(Context context, int sequence) {
        return preferences(context).getString(KEY_ALIAS, null);
    }

    private static SharedPreferences preferences(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
