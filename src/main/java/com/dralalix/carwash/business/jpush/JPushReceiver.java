/*
 * Reacts to JPush broadcasts: for a received custom message or notification it raises the
 * new-message flag in the app keeper and sends a simple notification through EventManager; every
 * other action, and a null intent, is ignored.
 */
package com.dralalix.carwash.business.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.tools.enent.EventManager;

/**
 * 极光推送的消息和通知：标记有新消息，并通知观察者（显示消息角标、刷新商家信息）
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // The flag goes in first, so any observer that checks it when notified already sees
            // true.
            CWBApp.getKeeper().put(Constants.IS_MESSAGE_UPDATE, true);
            EventManager.getInstance().simpleNotify();
        }
    }
}
