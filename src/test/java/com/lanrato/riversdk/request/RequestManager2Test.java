/*
 * Checks which callback methods RequestManager2 and BusinessRequestUtil reach for a good reply, an
 * HTTP error, a body that is not JSON and a backend that is down. It also checks that cloud
 * settings loaded from startup survive with no network. Each test runs a BackendStandIn reached
 * through URL_PROPERTY. Outcome and Kind record what arrived, and their await loops sleep and
 * drain the main looper because answers may be posted there. Requests carry a signature made with
 * SECRET, the same secret the backend is started with.
 */
package com.lanrato.riversdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.net.BusinessRequestUtil;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.HttpResponse;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RequestManager2Test {
    /**
     * The same value starts the backend and signs account's requests.
     */
    private static final String SECRET = "s3cret";
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0, SECRET);
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    /** What reached a callback: the reply, or the error text. */
    private static class Outcome extends NetCallback<JSONObject> {
        JSONObject reply;
        String error;

        @Override
        public void callbackSuccess(JSONObject data) {
            reply = data;
        }

        @Override
        public void callbackError(String e) {
            error = e;
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each time; it
         * returns even if nothing arrived, leaving both fields null.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 500 && reply == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** Which HttpCallback method a business request reached. */
    private static class Kind implements HttpClient.HttpCallback<JSONObject> {
        String kind;

        public void callbackSuccess(JSONObject data) {
            kind = "success";
        }

        public void callbackError(String error) {
            kind = "error";
        }

        /**
         * The response message is kept so the test can check its "HTTP 404" prefix.
         */
        public void callbackErrorResponse(HttpResponse response) {
            kind = "errorResponse " + response.getMessage();
        }

        public void callbackException(Throwable exception) {
            kind = "exception";
        }

        /**
         * Uses the same 5-second loop as Outcome and returns null if no callback fired.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 500 && kind == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return kind;
        }
    }

    /**
     * Posts a signed account body with BusinessRequestUtil and returns the name of the callback
     * method that ran.
     */
    private static String business(String url) throws InterruptedException {
        Kind kind = new Kind();
        BusinessRequestUtil.doPostRequest(null, url, account("c", "p"), true, kind);
        return kind.await();
    }

    /** Signed as DefaultLoginManager signs login/sdk_login and register/sdk_register. */
    private static RequestEntity account(String name, String pwd) {
        // The signature covers name, password, game code, timestamp and secret in that order: for
        // "c" and "p" the signed text is "cpsteel1700000000s3cret". The fixed timestamp keeps it
        // the same on every run.
        Bundle b = new Bundle();
        b.putString("loginName", name);
        b.putString("loginPwd", pwd);
        b.putString("timeStamp", "1700000000");
        b.putString("gameCode", "steel");
        b.putString("gameId", "1");
        b.putString("sign", SignUtils.sign(name + pwd + "steel" + "1700000000" + SECRET));
        return RequestEntity.obtain(b);
    }

    private static Outcome send(String path, RequestEntity entity) throws InterruptedException {
        Outcome out = new Outcome();
        RequestManager2.getInstance().request(null, ServerUrlManager.getInstance().buildUrl(1, path), entity, false, out);
        return out.await();
    }

    @Test
    public void cloudSettingsComeFromStartupAndStayWithoutNetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SDKInformation.getInstance().loadConfig(app, "com.lanrato.riversdk.core.config.SDKConfig");
        String url = ServerUrlManager.getInstance().getUrl(12, "sdk/startup");
        SDKCloudSettingsMgr.INSTANCE.init(app, url);
        assertEquals("1", SDKCloudSettingsMgr.INSTANCE.getStringSettings(app, "RIVERSDK_USER_MODE", ""));

        backend.stop();
        SDKCloudSettingsMgr.INSTANCE.init(app, url);
        assertEquals("acme", SDKCloudSettingsMgr.INSTANCE.getStringSettings(app, "RIVERSDK_BRAND_SLD", ""));
    }

    @Test
    public void failuresGoToCallbackError() throws Exception {
        // An unknown path reaches callbackError through RequestManager2 and callbackErrorResponse
        // through BusinessRequestUtil, while the signed login succeeds.
        assertNotNull(send("no/such_path", account("c", "p")).error);
        assertTrue(business(ServerUrlManager.getInstance().getUrl(1, "no/such_path")).startsWith("errorResponse HTTP 404"));
        assertEquals("success", business(ServerUrlManager.getInstance().getUrl(1, "login/sdk_login")));

        // A local server started on port 0 returns an HTML page with status 200 for every path,
        // which gives a successful response whose body is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] page = "<html>busy</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        html.start();
        Outcome notJson = new Outcome();
        RequestManager2.getInstance().request(null, "http://127.0.0.1:" + html.getAddress().getPort() + "/x",
                account("c", "p"), notJson);
        // The non-JSON body ends in callbackError both here and in the business request below.
        assertNotNull(notJson.await().error);
        assertEquals("error", business("http://127.0.0.1:" + html.getAddress().getPort() + "/x"));
        // stop(0) stops the page server without waiting for open exchanges.
        html.stop(0);

        // With the backend down, RequestManager2 still reports callbackError, but
        // BusinessRequestUtil reports callbackException.
        backend.stop();
        assertNotNull(send("login/sdk_login", account("c", "p")).error);
        assertEquals("exception", business(ServerUrlManager.getInstance().getUrl(1, "login/sdk_login")));
    }
}
