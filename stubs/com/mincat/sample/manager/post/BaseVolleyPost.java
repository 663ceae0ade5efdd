// Stand-in for the Volley base activity of the com.mincat.sample base library, which no registry serves.
package com.mincat.sample.manager.post;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mincat.sample.manager.base.AppCompat;

import java.nio.charset.StandardCharsets;

public abstract class BaseVolleyPost extends AppCompat {

    private RequestQueue requestQueue;

    public void executeVolleyPostRequest(Context context, String url, final String param, final String sign,
                                         boolean shouldCache) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> onHandleResponsePost(response, sign),
                error -> errorListener(error, sign)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return param.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(shouldCache);
        requestQueue.add(request);
    }

    public abstract void onHandleResponsePost(String response, String sign);

    public abstract void errorListener(VolleyError error, String sign);
}
