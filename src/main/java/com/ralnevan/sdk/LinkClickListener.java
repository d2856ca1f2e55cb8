/*
 * On tap, shows the notification's rule latitude and longitude on a map through the details
 * activity and records an "NRM" stat for its mid.
 */
package com.ralnevan.sdk;

import android.view.View;

/**
 * OnClickListener for location on map.
 */
final class LinkClickListener implements View.OnClickListener {

    private RichNotificationDetailsActivity activity;
    private RichNotification notif;
    private String eventName;

    LinkClickListener(RichNotificationDetailsActivity activity, RichNotification notif) {
        this.activity = activity;
        this.notif = notif;
        this.eventName = "NRM";
    }

    @Override
    public void onClick(View view) {
        RichNotificationDetailsActivity.showOnMap(activity, notif.getRuleLat(), notif.getRuleLon());
        // StatsManager writes the stat on its own new thread.
        StatsManager.recordStat(this.activity.context, this.eventName, notif.getMid());
    }
}
