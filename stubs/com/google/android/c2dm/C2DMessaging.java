// Stand-in for Google's C2DM registration call (a push service that is not rebuilt here): it
// answers the app's receiver service, found by its REGISTRATION intent filter, with a new
// registration id for the sender, or with an error when the sender id is empty.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class C2DMessaging {

    public static void register(Context context, String senderId) {
        Intent answer = new Intent(C2DMBaseReceiver.REGISTRATION);
        answer.setPackage(context.getPackageName());
        if (senderId == null || senderId.length() == 0) {
            answer.putExtra("error", "INVALID_SENDER");
        } else {
            answer.putExtra("registration_id", senderId + ":" + context.getPackageName() + ":" + UUID.randomUUID());
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(answer, 0);
        if (!services.isEmpty()) {
            answer.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        }
        context.startService(answer);
    }
}
