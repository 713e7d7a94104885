/*
 * Wraps a Volley GET for a fixed URL. Volley's network thread calls parseNetworkResponse, which
 * decodes the body with the response's charset and has Gson build the target class. Volley then
 * hands the object to deliverResponse, which passes it to the listener. Custom headers, when
 * given, replace the default ones entirely.
 */
package fr.galmevan.legorafi.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET request whose JSON response body Gson turns into the given class. A body that is not
 * that JSON gives an error response.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Each request keeps its own Gson instance.
     */
    private final Gson mGson = new Gson();
    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mClass = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers; a non-null map is sent exactly as
        // given.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset reads the charset from the Content-Type header and falls back to UTF-8
            // when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = mGson.fromJson(json, mClass);
            // Gson returns null for an empty body; this becomes a parse error rather than a
            // success carrying null.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // Cache headers from the response let Volley's cache reuse this result.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset and malformed JSON both end up as a ParseError for the error
            // listener.
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With Volley's default delivery this runs on the main thread, so the listener may touch
        // views.
        mListener.onResponse(response);
    }
}
