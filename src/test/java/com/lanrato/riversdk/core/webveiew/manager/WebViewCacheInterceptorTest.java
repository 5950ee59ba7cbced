/*
 * Exercises the web resource cache against a local HttpServer that counts every request. The
 * /webview_op/pull path returns a preload list. Every other path returns its own path inside a CSS
 * comment, so each served body shows which URL it came from. Setup installs a cache interceptor
 * writing to a temp dir whose resource-list fetch does nothing, so no preload runs unless a test
 * starts one. The hit count then tells whether a response came from the network or from the cache.
 * Teardown stops the server and restores the server URL property.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.webcache.ResourceDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebViewCacheInterceptorTest {
    private HttpServer server;
    /**
     * Incremented once per handled request; tests compare it before and after interception to tell
     * cache from network.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;
    private File dir;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Runs on the server's thread. The pull reply lists one page path relative to the server
        // and one absolute CSS URL. base is read only when a request arrives, so it is set by
        // then.
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.equals("/webview_op/pull") ? "{\"result\":1,\"data\":{\"preload\":1,\"version\":3,"
                    + "\"htmls\":[\"/platform/notice.html\"],\"lists\":[{\"url\":\"" + base + "css/site.css\"}]}}"
                    : "/* " + path + " */").getBytes(StandardCharsets.UTF_8);
            // Sends an exact content length, which the body written next must match.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        dir = Files.createTempDirectory("webcache").toFile();
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(RuntimeEnvironment.getApplication())
                .setCachePath(dir.getPath());
        // Overrides the resource-list fetch with an empty body, so this interceptor never
        // preloads.
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor(builder) {
            @Override
            public void getStaticResourceList(ResultCallback<CacheEntryData> callback) {
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
        // Clearing the property and refreshing stops later tests from reaching this stopped
        // server.
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    private static String read(WebResourceResponse response) {
        // The \A delimiter makes the whole stream a single token.
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void thePulledPagesAndResourcesArePreloadedAndThenServedFromTheCache() throws Exception {
        // The property must be set and refreshed before GlobalWebviewInterceptor is built, so that
        // its pull goes to the local server.
        System.setProperty(ServerUrlManager.URL_PROPERTY, base);
        ServerUrlManager.getInstance().refreshParams();
        GlobalWebviewInterceptor global = new GlobalWebviewInterceptor(
                new WebViewCacheInterceptor.Builder(RuntimeEnvironment.getApplication()).setCachePath(dir.getPath()));
        WebViewCacheInterceptorInst.getInstance().init(global);
        final CacheEntryData[] pulled = new CacheEntryData[1];
        global.getStaticResourceList(new ResultCallback<CacheEntryData>() {
            public void onSuccess(int code, CacheEntryData data) { pulled[0] = data; }
            public void onFailure(int code, String msg) { }
            public void onError(int code, String msg) { }
        });
        // Waits for up to 100 × 50 ms until the list arrives and at least two finished files,
        // excluding .part files, are in the cache dir.
        for (int i = 0; i < 100 && (pulled[0] == null || dir.list((d, n) -> !n.endsWith(".part")).length < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The relative page path from the pull reply comes back resolved against base.
        assertEquals(base + "platform/notice.html", pulled[0].getHtmls().get(0));
        // Three requests: the pull, the page and the stylesheet.
        assertEquals(3, hits.get());

        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        // The query string is ignored when matching the cached page, and the hit count staying at
        // 3 shows both bodies came from disk.
        assertEquals("/* /platform/notice.html */", read(cache.interceptRequest(base + "platform/notice.html?lang=en")));
        assertEquals("/* /css/site.css */", read(cache.interceptRequest(base + "css/site.css")));
        assertEquals(3, hits.get());
    }

    @Test
    public void aResourceComesFromTheCacheTheSecondTime() throws Exception {
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        String url = base + "js/app.js";
        // Interception is closed by default: null is returned and nothing is fetched.
        assertNull("closed until the preload opens it", cache.interceptRequest(url));
        assertEquals(0, hits.get());

        cache.openIntercept();
        // The first open request still returns null so the page loads normally. It also starts a
        // background download into a file named by the MD5 of the URL.
        assertNull(cache.interceptRequest(url));
        File stored = new File(dir, SignUtils.md5(url));
        for (int i = 0; i < 100 && !stored.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, hits.get());

        // The second request is served from that file, and the hit count stays at 1.
        WebResourceResponse second = cache.interceptRequest(url);
        assertNotNull(second);
        assertEquals("/* /js/app.js */", read(second));
        assertEquals(1, hits.get());
    }

    @Test
    public void preloadedResourcesThatShareAFileNameAreEachServedTheirOwn() throws Exception {
        // Both URLs end in app.js but are stored under their URL hashes, so neither file
        // overwrites the other.
        ResourceDownloader.getInstance().enqueueAll(RuntimeEnvironment.getApplication(),
                Arrays.asList(new CacheEntry(base + "a/app.js"), new CacheEntry(base + "b/app.js")));
        for (int i = 0; i < 100 && dir.list((d, n) -> !n.endsWith(".part")).length < 2; i++) {
            Thread.sleep(50);
        }
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        cache.openIntercept();
        assertEquals("/* /a/app.js */", read(cache.interceptRequest(base + "a/app.js")));
        assertEquals("/* /b/app.js */", read(cache.interceptRequest(base + "b/app.js")));
    }

    @Test
    public void aResourceBundledInTheAssetFolderIsServedFromIt() {
        // Adds an asset folder named faq to a fresh interceptor in place of the one from setup.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(RuntimeEnvironment.getApplication())
                .setCachePath(dir.getPath()).setAssetDir("faq");
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor(builder) {
            @Override
            public void getStaticResourceList(ResultCallback<CacheEntryData> callback) {
            }
        });
        WebViewCacheInterceptorInst.getInstance().openIntercept();
        // A body starting with body while no request reached the server means it came from the
        // bundled asset.
        assertTrue(read(WebViewCacheInterceptorInst.getInstance().interceptRequest(base + "steel/en-US/style.css")).startsWith("body"));
        assertEquals(0, hits.get());
    }

    @Test
    public void onlyCacheableResourcesAndListedPagesAreIntercepted() {
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        cache.openIntercept();
        // The extension match ignores case and the query string, a path without a cacheable
        // extension is skipped, an HTML page is skipped until listed, and file URLs are never
        // intercepted.
        assertTrue(cache.showIntercept(base + "img/a.PNG?v=2"));
        assertFalse(cache.showIntercept(base + "api/data"));
        assertFalse(cache.showIntercept(base + "page.html?x=1"));
        assertFalse(cache.showIntercept("file:///android_asset/a.js"));
        // Once the page is in the HTML list, it is intercepted even with a query string.
        cache.setHtmlList(new java.util.ArrayList<>(java.util.Arrays.asList(base + "page.html")));
        assertTrue(cache.showIntercept(base + "page.html?x=1"));
    }
}
