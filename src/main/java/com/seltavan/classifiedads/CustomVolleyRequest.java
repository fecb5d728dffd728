/*
 * Keeps one process-wide Volley RequestQueue behind a lazily created singleton; callers fetch it
 * with getInstance and queue work with addToRequestQueue.
 */
package com.seltavan.classifiedads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private final RequestQueue requestQueue;

    private CustomVolleyRequest(Context context) {
        // The application context is used so the static instance holds no activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls can't build two queues; once the instance exists, the
     * context passed in later calls is ignored.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
