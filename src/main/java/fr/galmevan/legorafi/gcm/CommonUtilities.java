package fr.galmevan.legorafi.gcm;

/**
 * Constants for push registration. Fields without a modifier are visible only inside this package.
 */
public final class CommonUtilities {
	
    /**
     * Tag used on log messages.
     */
	 static final String TAG = "PUSH";
    
    /**
     * Register URL at your application server.
     */
    static final String ADM_SERVER_URL = "http://app.example/legorafi/adm/register.php";
    static final String GCM_SERVER_URL = "http://app.example/legorafi/register.php";

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
}
