/*
 * Fetches from the server the list of static web resources to cache and normalizes their
 * addresses. When the response enables preloading, it also turns on request interception,
 * registers a tracking filter and starts preloading through DefaultCacheManager.
 * getStaticResourceList issues the request and hands a successful response to handleSuccessResult,
 * which reports back through the same ResultCallback. Parse failures and null results arrive as
 * onError with code 0, while both the preload and non-preload paths finish with onSuccess code 1.
 */
package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.webcache.DefaultCacheManager;
import com.lanrato.riversdk.http.HttpRequestHelper;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {

    public GlobalWebviewInterceptor(Builder builder) {
        super(builder);
    }

    @Override
    public void getStaticResourceList(final ResultCallback<CacheEntryData> callback) {
        // Failure and error results are forwarded unchanged; only a success goes on to parsing.
        HttpRequestHelper.request(mContext, ServerUrlManager.getInstance().buildUrl(7, "webview_op/pull"),
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onFailure(int code, String error) {
                        callback.onFailure(code, error);
                    }

                    @Override
                    public void onError(int code, String error) {
                        callback.onError(code, error);
                    }

                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        handleSuccessResult(mContext, data, callback);
                    }
                });
    }

    private void handleSuccessResult(Context context, JSONObject data, final ResultCallback<CacheEntryData> callback) {
        Gson gson = GsonHolder.getGson();
        CacheEntryData cacheEntryData;
        try {
            // Any exception from Gson is reported as onError(0, message) and stops processing.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(0, e.toString());
            return;
        }
        if (cacheEntryData == null) {
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + StringUtils.jsonToString(data));
            callback.onError(0, "unknown error!!");
            return;
        }
        List<String> htmls = cacheEntryData.getHtmls();
        List<String> htmlList = new ArrayList<>();
        //依次为每个静态资源加上域名
        for (String html : htmls) {
            StringBuilder sb = new StringBuilder(html);
            //给没有域名的链接加域名
            if (!html.startsWith("http")) {
                String striped = ServerUrlManager.getInstance().getBaseUrl(3);
                sb.insert(0, striped.substring(0, striped.length() - 1));
            }
            LogHelper.d(TAG, "modified html url=" + sb);
            htmlList.add(sb.toString());
        }
        cacheEntryData.setHtmls(htmlList);

        //预加载webview缓存开关关掉了。预加载不做
        if (cacheEntryData.getPreload() != 1) {
            LogHelper.i(TAG, "the preload feature is closed.");
            callback.onSuccess(1, cacheEntryData);
            return;
        } else {
            //预加载才做拦截
            openIntercept();
            // The filter returns true for a url that occurs as a substring of any normalized html
            // address or any cache entry url, and false otherwise; the match is plain containment,
            // not a regular expression.
            RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
                @Override
                public boolean intercept(String url) {
                    if (htmlList != null) {
                        for (String regExp : htmlList) {
                            if (regExp.contains(url)) {
                                return true;
                            }
                        }
                    }
                    if(cacheEntryData.getLists()!=null){
                        for (CacheEntry cacheEntry:cacheEntryData.getLists()
                        ) {
                            if(cacheEntry.getUrl().contains(url))
                                return true;
                        }
                    }

                    return false;
                }
            });
            // The list is stored and preloading is started before onSuccess, so the caller is only
            // called back after both calls return.
            setHtmlList(htmlList);
            DefaultCacheManager.getInstance().preload(context, cacheEntryData);
        }

        callback.onSuccess(1, cacheEntryData);
    }

}
