package com.ralnevan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import servers.PushServer;
import servers.StubHosts;

/** Test helper: the push API server stand-in on this machine, and Robolectric's part as the SDK's host. */
class SdkRun {

    static final String APP_KEY = "superdeals-push";

    final PushServer push;
    final StubHosts hosts;

    SdkRun() throws Exception {
        push = new PushServer(new File("stubs/servers/push/messages.json"));
        hosts = new StubHosts()
                .routeHttps(push, "api.push-notify.example", "notify.ralnevan.com", "api.pushservice.example", "notify.pushservice.example");
    }

    SdkRun start() throws Exception {
        hosts.start();
        return this;
    }

    void stop() {
        hosts.stop();
    }

    /** Runs the services the app has started, as Android would: here the C2DM answers to C2DMReceiver. */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(C2DMReceiver.class, started).create().startCommand(0, 1);
        }
    }

    /** Delivers a push message to the app's receiver service, as the push service does. */
    static void deliver(Intent message) {
        message.setAction("com.google.android.c2dm.intent.RECEIVE");
        Robolectric.buildService(C2DMReceiver.class, message).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds or 10 seconds pass. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        return await(condition, 10000);
    }

    /** Runs the main looper for a while, for what should not happen. */
    static void settle() throws Exception {
        await(() -> false, 1500);
    }

    private static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
