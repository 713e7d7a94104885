// Stand-in for Amazon Device Messaging's ADM client: only the members this app calls. ADM is a
// service of the device's platform; here startRegister() answers as the platform would, with a
// registration broadcast to this app carrying a new id. The id is kept in the app's preferences.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.amazon.device.messaging";
    private static final String PROPERTY_REG_ID = "regId";

    private final Context mContext;

    public ADM(Context context) {
        mContext = context;
    }

    /**
     * Always true in this stub, whatever the device; the ADM library reports whether the device
     * supports ADM.
     */
    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return getPreferences(mContext).getString(PROPERTY_REG_ID, null);
    }

    public void startRegister() {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(mContext.getPackageName());
        intent.addCategory(mContext.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, "adm-" + UUID.randomUUID());
        mContext.sendBroadcast(intent);
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
