package com.ralnevan.sdk;

final class DeferredStatsUpload implements Runnable {
    DeferredStatsUpload(RalnevanIntentReceiver receiver) { }
    @Override
    public final void run() {
        // Uploads the stored stats with the receiver's static context; the constructor argument
        // is not kept.
        StatsManager.uploadStats(RalnevanIntentReceiver.context);
    }
}
