/*
 * Wraps xUtils3 GET and POST requests: it builds RequestParams from the URL, copies the map
 * entries into them and hands the callback to x.http(). Both methods return the Cancelable, so a
 * screen can cancel a request that is still running when it closes.
 */
package com.pelbera.lingke.linke.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils3 网络请求. A query that the URL already holds is kept; the map's entries are added to it
 * (xUtils leaves out an entry with an empty name or a null value). The callback runs on the main
 * thread.
 */
public class XUtil {

    public static <T> Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        // A null map sends the URL exactly as given.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry goes into the query string, e.g. {"id":"5"} adds id=5 next to any
                // query the URL already holds.
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    /**
     * A JSON object under an empty name becomes the request body.
     */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        // A null map posts with no parameters from the caller.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }
}
