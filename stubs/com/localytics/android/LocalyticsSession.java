// Stand-in for the Localytics analytics SDK (an outside analytics service that is not rebuilt
// here): it has only the members the app calls, and records and sends nothing.
package com.localytics.android;

import android.content.Context;

public class LocalyticsSession {

    public LocalyticsSession(Context context, String appKey) {
    }

    public void open() {
    }

    public void upload() {
    }
}
