/*
 * Serves as a process-wide OkHttp cookie jar that keeps cookies only in memory: its
 * PersistentCookieJar gets a persistor that loads nothing and stores nothing. Every cookie saved
 * from a response is also copied into the WebView CookieManager, so web pages and HTTP calls see
 * the same cookies.
 */
package com.lanrato.riversdk.http;

import android.webkit.CookieManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 用于管理 Cookies
 *
 */

public class SharedCookieJar implements CookieJar {

    private PersistentCookieJar persistentJar;

    /**
     * Created eagerly at class load; get always returns this one object.
     */
    private static final SharedCookieJar INSTANCE = new SharedCookieJar();

    private SharedCookieJar() {
        persistentJar = new PersistentCookieJar(new SetCookieCache(), new EmptyCookiePersistor());
    }

    public static SharedCookieJar get() {
        return INSTANCE;
    }

    @Override
    synchronized public List<Cookie> loadForRequest(HttpUrl url) {
        return persistentJar.loadForRequest(url);
    }

    @Override
    synchronized public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        persistentJar.saveFromResponse(url, cookies);
        // 同时写入CookieManager
        for (Cookie cookie : cookies) {
            // Each cookie goes to CookieManager under the response URL, in the Set-Cookie form
            // that Cookie.toString produces.
            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        }
    }

    /**
     * Loading yields nothing and writes are ignored, so the cache starts empty and no cookie
     * outlives the process.
     */
    private static class EmptyCookiePersistor implements CookiePersistor {

        @Override
        public List<Cookie> loadAll() {
            return Collections.emptyList();
        }

        @Override
        public void saveAll(Collection<Cookie> cookies) {
        }

        @Override
        public void removeAll(Collection<Cookie> cookies) {
        }

        @Override
        public void clear() {
        }

    }

}
