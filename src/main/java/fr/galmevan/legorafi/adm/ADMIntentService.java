/*
 * Receives Amazon Device Messaging callbacks. A new registration id is passed to
 * ServerUtilities.register. Each incoming message's "message" and "type" extras are wrapped in a
 * Message and handed to PushUtils.onMessage. The nested Receiver routes the platform broadcast to
 * this service. Registration errors and unregistration are ignored.
 */
package fr.galmevan.legorafi.adm;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import fr.galmevan.legorafi.data.model.push.Message;
import fr.galmevan.legorafi.gcm.ServerUtilities;
import fr.galmevan.legorafi.util.PushUtils;

public class ADMIntentService extends ADMMessageHandlerBase {

    private static final String TAG = ADMIntentService.class.getSimpleName();
    private static final boolean DEBUG = false;


    /**
     * The no-argument constructor lets the platform create the service; it names the worker after
     * this class.
     */
    public ADMIntentService(){
        this(ADMIntentService.class.getName());
    }


    public ADMIntentService(String className){
        super(className);
    }


    @Override
    protected void onRegistered(final String newRegistrationId) {
        ServerUtilities.register(getApplicationContext(), newRegistrationId);
    }


    @Override
    protected void onRegistrationError(final String error) { }


    @Override
    protected void onUnregistered(final String registrationId) { }


    @Override
    protected void onMessage(Intent intent) {
        String message = intent.getExtras().getString("message");
        // Integer.parseInt throws NumberFormatException when the "type" extra is absent or not
        // numeric, so every payload must carry a numeric type.
        int type = Integer.parseInt(intent.getExtras().getString("type"));

        Message msg = new Message(type, message);
        PushUtils.onMessage(getApplicationContext(), msg);
    }




    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(ADMIntentService.class);
        }
    }
}
