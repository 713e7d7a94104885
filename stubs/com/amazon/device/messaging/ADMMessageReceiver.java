// Stand-in for Amazon Device Messaging's ADMMessageReceiver: hands each ADM broadcast to the
// message handler service given to its constructor.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

    private final Class<?> mServiceClass;

    public ADMMessageReceiver(Class<?> serviceClass) {
        mServiceClass = serviceClass;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, mServiceClass);
        context.startService(serviceIntent);
    }
}
