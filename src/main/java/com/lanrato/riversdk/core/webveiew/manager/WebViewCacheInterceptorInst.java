/*
 * Process-wide singleton that forwards every WebCacheInterceptor call to the interceptor given to
 * init. Until init receives a non-null interceptor, it uses fixed defaults: showIntercept is
 * false, showPreload is true, both interceptRequest overloads return null, and the other methods
 * do nothing. Creation uses double-checked locking on the class.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.webcache.WebCacheInterceptor;

import java.util.List;

public class WebViewCacheInterceptorInst implements WebCacheInterceptor {
    /**
     * volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance.
     */
    private static volatile WebViewCacheInterceptorInst intance;

    private WebCacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {}

    public static WebViewCacheInterceptorInst getInstance() {
        if (intance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (intance == null) {
                    intance = new WebViewCacheInterceptorInst();
                }
            }
        }

        return intance;
    }

    public void init(WebViewCacheInterceptor interceptor) {
        // A null argument is ignored, so this cannot clear the interceptor. A later non-null call
        // replaces the previous one.
        if (interceptor != null) {
            mInterceptor = interceptor;
        }
    }

    @Override
    public boolean showIntercept(String s) {
        if (mInterceptor != null) {
            return mInterceptor.showIntercept(s);
        }

        return false;
    }

    @Override
    public boolean showPreload(String url) {
        if (mInterceptor != null) {
            return mInterceptor.showPreload(url);
        }

        // Without an interceptor, preloading is allowed even though showIntercept refuses
        // interception.
        return true;
    }

    @Override
    public void getStaticResourceList(ResultCallback<CacheEntryData > callback) {
        if (mInterceptor != null) {
            mInterceptor.getStaticResourceList(callback);
        }
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest) {
        if (mInterceptor != null) {
            return mInterceptor.interceptRequest(webResourceRequest);
        }

        return null;
    }

    @Override
    public WebResourceResponse interceptRequest(String s) {
        if (mInterceptor != null) {
            return mInterceptor.interceptRequest(s);
        }

        return null;
    }

    @Override
    public void openIntercept() {
        if (mInterceptor != null) {
            mInterceptor.openIntercept();
        }
    }

    @Override
    public void setHtmlList(List<String> list) {
        if (mInterceptor != null) {
            mInterceptor.setHtmlList(list);
        }
    }
}
