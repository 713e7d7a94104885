// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase: turns the intents the platform
// sends into the callbacks, storing a new registration id first.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onUnregistered(String registrationId);

    protected abstract void onMessage(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (ADM.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (ADM.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(ADM.EXTRA_UNREGISTERED);
            if (registrationId != null) {
                ADM.setRegistrationId(getApplicationContext(), registrationId);
                onRegistered(registrationId);
            } else if (unregistered != null) {
                ADM.setRegistrationId(getApplicationContext(), null);
                onUnregistered(unregistered);
            } else {
                onRegistrationError(intent.getStringExtra(ADM.EXTRA_ERROR));
            }
        }
    }
}
