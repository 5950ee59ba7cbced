/*
 * Keeps a small process-wide queue of pre-built SDKWebView instances so pages can open without
 * building a web view on demand. schedulePreCreate fills the queue during idle time on the calling
 * thread. borrowWebView, getWebView and findOrCreateWebView hand out a pooled view, matching by
 * tag first, or build a new one, and recycleWebView puts a view back. Views are built on a
 * MutableContextWrapper, so checking a view out or recycling it swaps the base context instead of
 * rebuilding the view.
 */
package com.lanrato.riversdk.webviewpool;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class WebViewPool<T extends SDKWebView> {
    public static final String TAG = "WebViewPool";
    /**
     * Defaults to SDKWebView. Any other class set here needs a public constructor taking
     * MutableContextWrapper, otherwise createWebView returns null.
     */
    private Class<T> webViewClass = (Class<T>) SDKWebView.class;
    private static final int POOL_SIZE = 2;
    /**
     * Static, so one queue is shared across the process. Views are offered at the tail and taken
     * from the head.
     */
    private static final Deque<SDKWebView> pool = new ArrayDeque<>();

    public void setWebViewClass(Class<T> clazz) {
        this.webViewClass = clazz;
    }

    /**
     * 采用 IdleHandler 空闲时创建 WebView，避免创建对主线程的影响
     */
    public void schedulePreCreate() {
        // Looper.myQueue needs a Looper on the calling thread. Returning true keeps the handler
        // registered: each idle pass adds at most one view, so the pool reaches POOL_SIZE (2)
        // after two passes and is refilled on later passes after views are borrowed.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (pool.size() < POOL_SIZE) {
                    LogHelper.i(TAG, "precreate webview when the main thread is idle.");
                    T created = createWebView(webViewClass);
                    if (created != null) {
                        pool.offer(created);
                    }
                }
                return true;
            }
        });
    }

    private WebViewPool() {
    }

    public static WebViewPool getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final WebViewPool instance = new WebViewPool();
    }

    private T createWebView(Class<T> clazz) {
        LogHelper.i(TAG, "createWebView.");

        T webView = null;
        MutableContextWrapper contextWrapper = new MutableContextWrapper(RiverSDKApplicationProxy.getContext());

        // The default class is constructed directly. Any other class goes through reflection, and
        // each reflection failure is printed and leaves the result null.
        if (clazz == SDKWebView.class) {
            webView = (T) new SDKWebView(contextWrapper);
        } else {
            try {
                webView = clazz.getConstructor(MutableContextWrapper.class).newInstance(contextWrapper);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return webView;
    }

    public void recycleWebView(SDKWebView webView) {
        //add enqueue again
        if (webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(RiverSDKApplicationProxy.getContext());
        }
        // Resetting the base context to the application context drops the context used while the
        // view was checked out. No size check is made here, so recycling can push the pool above
        // POOL_SIZE.
        pool.offer(webView);
    }

    public SDKWebView borrowWebView(Context context, String entryUrl) {
        // Unlike getWebView, this passes the application context and uses entryUrl as the tag, so
        // a pooled view already tagged with that URL is preferred.
        SDKWebView webView = findOrCreateWebView(context.getApplicationContext(), entryUrl);
        return webView;
    }

    public SDKWebView getWebView(Context context) {
        return findOrCreateWebView(context, "");
    }

    /**
     * Given a pool of views tagged "a" then "b", tag "b" removes and returns the "b" view, while
     * tag "c" takes the head "a" and retags it "c". An empty tag skips matching and sets the
     * head's tag to "". A new view is built only when the pool is empty, and it is null if
     * construction failed.
     */
    public SDKWebView findOrCreateWebView(Context appContext, String tag) {
        SDKWebView webView = null;

        if (pool != null && !pool.isEmpty()) {//if pool is not empty
            if (!TextUtils.isEmpty(tag)) {
                Iterator<SDKWebView> iter = pool.iterator();
                while (iter.hasNext()) {
                    SDKWebView web = iter.next();
                    if (tag.equals(web.getTag())) {
                        webView = web;
                        iter.remove();//remove it from the queue
                        break;
                    }
                }
            }

            if (webView == null) {
                webView = pool.poll();//take out first
                webView.setTag(tag);
            }

            LogHelper.i(TAG, "get webview from memory.");

            //set app context
            if (webView.getContext() instanceof MutableContextWrapper) {
                ((MutableContextWrapper) webView.getContext()).setBaseContext(appContext);
            }

            return webView;
        }

        //create new webview
        webView = createWebView(webViewClass);
        if (webView != null && !TextUtils.isEmpty(tag)) {
            webView.setTag(tag);
        }

        //set app context
        if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(appContext);
        }

        return webView;
    }

}
