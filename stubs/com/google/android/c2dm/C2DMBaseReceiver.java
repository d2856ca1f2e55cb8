// Stand-in for Google's C2DM push service client (a push service that is not rebuilt here): the
// app's receiver service gets the registration and message intents that C2DMessaging, or a run
// delivering a push, sends it, and each goes to onRegistered, onError, onUnregistered or onMessage.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public void onRegistered(Context context, String registrationId) {
    }

    public void onUnregistered(Context context) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String registrationId = intent.getStringExtra("registration_id");
            if (error != null) {
                onError(this, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(this);
            } else if (registrationId != null) {
                onRegistered(this, registrationId);
            }
        } else if (RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
