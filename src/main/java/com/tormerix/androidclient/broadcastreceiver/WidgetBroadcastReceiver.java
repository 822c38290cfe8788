/*
 * Opens the one-key go-home dialog activity when a broadcast with the matching custom action
 * arrives.
 */
package com.tormerix.androidclient.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerix.androidclient.activity.OneKeyGoHomeDialogActivity;

public class WidgetBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.tormerix.android.action.ONE_KEY_GO_HOME")) {
            Intent customIntent = new Intent(context, OneKeyGoHomeDialogActivity.class);
            // A receiver's context is not an activity, so the new activity needs its own task.
            customIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(customIntent);
        }
    }
}
