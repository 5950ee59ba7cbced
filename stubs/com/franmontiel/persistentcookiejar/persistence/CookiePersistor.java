/*
 * STAND-IN, not the library: PersistentCookieJar (franmontiel) is not served by Maven Central.
 * The members http/SharedCookieJar uses: where the jar keeps its persistent cookies.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
