/*
 * Broadcast receiver for push messages that hands them to the GCM library and names, by its fully
 * qualified class name, the intent service that processes them.
 */
package fr.galmevan.legorafi.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "fr.galmevan.legorafi.gcm.GCMIntentService";
    }
    
}
