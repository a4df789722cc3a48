/*
 * Base for intent services that send JSON requests through the shared CXHttpServer queue and get
 * the replies through two abstract hooks. doRequest tags each request with a code, which comes
 * back as the what argument of onRequestSuccess; a cookie timeout calls doRelogin with that same
 * code.
 */
package com.solvalix.cupcx.compent.service;

import android.app.IntentService;
import android.content.Intent;

import com.solvalix.cupcx.http.CXHttpServer;
import com.solvalix.cupcx.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * The map becomes the request parameters. The index is passed to the queue as the request code
     * and is also captured for doRelogin.
     */
    public void doRequest(String url, Map<String, String> map, final int index) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url);
        request.set(map);

        CXHttpServer.getRequestInstance().add(getApplicationContext(), index,
                request, new HttpListener<JSONObject>() {

                    @Override
                    public void onJSONSuccess(int what, JSONObject result) {
                        // Successful replies go straight to the subclass with the code the queue
                        // reports back.
                        onRequestSuccess(what, result);

                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {

                    }

                    @Override
                    public void onCookieOut() {
                        // Uses the captured index rather than a code from the queue.
                        doRelogin(index);
                    }
                }, true, false);
    }

    public abstract void onRequestSuccess(int what, JSONObject result);

    public abstract void doRelogin(int what);

}
