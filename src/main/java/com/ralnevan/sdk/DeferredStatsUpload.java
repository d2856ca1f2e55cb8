package com.ralnevan.sdk;

final class DeferredStatsUpload implements Runnable {
    DeferredStatsUpload(RalnevanIntentReceiver receiver) { }
    @Override
    public final void run() {
        // Calls DeviceRegistrar.register with the receiver's static context; the constructor
        // argument is not kept.
        DeviceRegistrar.register(RalnevanIntentReceiver.context);
    }
}
