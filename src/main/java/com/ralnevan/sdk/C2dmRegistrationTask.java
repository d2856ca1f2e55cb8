package com.ralnevan.sdk;

import com.google.android.c2dm.C2DMessaging;

/**
 * Runnable task on worker thread to perform C2DM registration asynchronously
 * and not block the main UI thread.
 */
final class C2dmRegistrationTask implements Runnable {

    private RalnevanNotificationManager notifMgr;

    C2dmRegistrationTask(RalnevanNotificationManager notifMgr) {
        this.notifMgr = notifMgr;
    }

    @Override
    public final void run() {
        try {
            // Preferences are updated before registering, so notifications stay marked enabled
            // even if register throws; any failure is only logged.
            RalnevanPreferences.setNotifEnabled(this.notifMgr.context, true);
            RalnevanPreferences.clearUserDataChanged(this.notifMgr.context, false);
            C2DMessaging.register(this.notifMgr.context, RalnevanPreferences.getSenderId(this.notifMgr.context));
        } catch (Exception ex) {
            Logger.error();
        }

    }
}
