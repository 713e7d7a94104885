/*
 * Passes GCM callbacks on to the app. A new registration id is handed to ServerUtilities.register,
 * and each push's "message" and "type" extras become a Message for PushUtils. Unregistration and
 * errors are ignored.
 */
package fr.galmevan.legorafi.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import fr.galmevan.legorafi.data.model.push.Message;
import fr.galmevan.legorafi.util.PushUtils;

/**
 * Receives GCM callbacks: sends new registration ids to the server and turns incoming pushes into
 * Message objects.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) { }

    @Override
    protected void onError(Context context, String errorId) { }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getExtras().getString("message");
        // A missing or non-numeric "type" extra makes parseInt throw NumberFormatException before
        // any Message is built.
        int type = Integer.parseInt(intent.getExtras().getString("type"));

        PushUtils.onMessage(context, new Message(type, message));
    }
}
