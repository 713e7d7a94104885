/*
 * Requests the published version list as JSON, parsed into Version objects by GsonRequest.
 */
package fr.galmevan.legorafi.request;

import com.android.volley.Response;

import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.version.Version;

public class VersionRequest extends GsonRequest<Version[]> {

    private static final String URL = "http://app.example/legorafi/version.json";
    private static final String AMAZON_URL = "http://app.example/legorafi/version_amazon.json";

    public VersionRequest(Response.Listener<Version[]> listener, Response.ErrorListener errorListener) {
        // Config.IS_AMAZON_RELEASE selects which version file is fetched. There are no custom
        // headers, so null is passed.
        super(Config.IS_AMAZON_RELEASE ? AMAZON_URL : URL, Version[].class, null, listener, errorListener);
    }

}
