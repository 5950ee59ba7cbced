/*
 * Decides which WebView requests are answered from local files and serves them. showIntercept
 * applies a chain of checks: an http URL, interception switched on, the URL filter, then either
 * the configured html list or a cacheable file extension. interceptRequest serves a listed html
 * page from a digest-named file in the shared cache dir, and serves other resources from assets
 * first, then from the disk cache. On a miss it starts a download and returns null so the WebView
 * loads from the network this time. Interception stays off until openIntercept is called.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.cacheconfig.CacheExtensionConfig;
import com.lanrato.riversdk.cachestore.CacheDirManager;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.webcache.AssetCacheLoader;
import com.lanrato.riversdk.webcache.DefaultCacheManager;
import com.lanrato.riversdk.webcache.ResourceDownloader;
import com.lanrato.riversdk.webcache.UrlFilter;
import com.lanrato.riversdk.webcache.WebCacheInterceptor;
import com.lanrato.riversdk.webtools.CacheFileReader;
import com.lanrato.riversdk.webtools.CacheLogger;
import com.lanrato.riversdk.webtools.UrlUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File description:
 * 资源拦截器
 * 1.匹配策略：未拦截资源是否命中拦截规则
 * 2.拦截时机：资源请求是否拦截
 * 3.拦截逻辑：根据Entry配置，判断资源是否在本地存在，返回
 * 4.添加一层Assets目录，用于存放内置包目录
 *
 */
public abstract class WebViewCacheInterceptor implements WebCacheInterceptor {
    public static final String TAG = "WebViewCacheInterceptor";

    /**
     * While false, showIntercept rejects every URL, so interceptRequest returns null for every
     * request.
     */
    protected boolean mOpenIntercept = false;
    protected Context mContext;
    /**
     * url过滤器
     */
    protected UrlFilter mWebResourceInterceptor;
    /**
     * 下载路径
     */
    protected String mCachePath;

    /**
     *  assets路径
     */
    protected String mAssetsDir;
    protected CacheExtensionConfig mCacheExtensionConfig;

    /**
     * 需要本地缓存的html列表
     */
    private List<String> mHtmList = new ArrayList<>();

    public static class Builder {
        /**
         * 下载路劲
         */
        private String cachePath;
        /**
         * 上下文
         */
        private Context context;
        private boolean debug = true;
        /**
         * 资源过滤器
         */
        private UrlFilter webResourceInterceptor;
        private String assetDir;
        private CacheExtensionConfig cacheExtensionConfig;

        /**
         * Starts with a fresh CacheExtensionConfig so the extension checks have a config even when
         * setCacheExtensionConfig is never called.
         */
        public Builder(Context context) {
            this.context = context;
            this.cacheExtensionConfig = new CacheExtensionConfig();
        }

        /**
         * 资源打包路径
         */
        public Builder setAssetDir(String relativePath) {
            this.assetDir = relativePath;
            return this;
        }

        /**
         * 缓存扩展配置
         */
        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            this.cacheExtensionConfig = cacheExtensionConfig;
            return this;
        }

        /**
         * 指定下载路径
         */
        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /**
         * 设置是否是调试模式
         */
        public Builder setDebug(boolean debugable) {
            this.debug = debugable;
            return this;
        }

        /**
         * 设置url过滤器
         */
        public Builder setWebResourceInterceptor(UrlFilter interceptor) {
            this.webResourceInterceptor = interceptor;
            return this;
        }
    }

    /**
     * Copies the builder's fields, creates the cache directory if it is absent, and registers it
     * with the shared CacheDirManager. The html lookups and downloads below read their directory
     * from that manager. Asset loading starts only when an asset dir was given.
     */
    public WebViewCacheInterceptor(Builder builder) {
        this.mCachePath = builder.cachePath;
        this.mCacheExtensionConfig = builder.cacheExtensionConfig;
        this.mAssetsDir = builder.assetDir;
        this.mContext = builder.context;
        this.mWebResourceInterceptor = builder.webResourceInterceptor;
        File file = new File(mCachePath);
        if (file.exists() == false) {
            file.mkdirs();
        }
        CacheDirManager.getInstance().setCachePath(mCachePath);

        if (isEnableAssets()) {
            AssetCacheLoader.getInstance().init(mContext).loadAssetDir(mAssetsDir);
        }
    }

    /**
     * 是否需要拦截
     */
    @Override
    public boolean showIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The prefix check also admits https. Other schemes, such as file or data, are left to the
        // WebView.
        if (!url.startsWith("http")) {
            return false;
        }

        if (mOpenIntercept == false) {
            return false;
        }

        if (mWebResourceInterceptor != null && !mWebResourceInterceptor.accepts(url)) {
            return false;
        }

        // Html pages on the list are matched before the extension checks, so a listed page is
        // intercepted even if its path has no extension.
        if (isTargetHtml(url)) {
            return true;
        }

        String extension = UrlUtil.getExtension(url);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        // Exclusion is checked before cacheability, so an excluded extension is rejected even if
        // it is also cacheable.
        if(mCacheExtensionConfig.isExcluded(extension)) {
            return false;
        }

        if (!mCacheExtensionConfig.isCacheable(extension)) {
            //不是拦截资源返回false
            return false;
        }

        return true;
    }

    @Override
    public boolean showPreload(String url) {
        // Unlike showIntercept, this check ignores mOpenIntercept and the URL filter and looks
        // only at whether the extension is cacheable.
        String extension = UrlUtil.getExtension(url);
        if (!mCacheExtensionConfig.isCacheable(extension)) {
            //不是拦截资源返回false
            return false;
        }

        return true;
    }

    @Override
    public void openIntercept() {
        mOpenIntercept = true;
    }

    @Override
    public void setHtmlList(List<String> htmlList) {
        this.mHtmList = htmlList;
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getUrl().toString());
    }

    @Override
    public WebResourceResponse interceptRequest(final String url) {
        System.currentTimeMillis();
        if (!showIntercept(url)) {
            CacheLogger.log("no interceptRequest url="+ url);
            return null;
        }

        // isTargetHtml returned true inside showIntercept only when the URL has a non-empty part
        // before '?', so end is at least 1 here.
        if (isTargetHtml(url)) {
            CacheLogger.log("intercept html url="+ url);
            int end = url.indexOf("?");
            String htmlUrl = url.substring(0, end);
            String fileName = SignUtils.digest(htmlUrl) + ".html";

            CacheEntry entry = new CacheEntry(htmlUrl);
            entry.setFileName(fileName);
            entry.setFilePath(CacheDirManager.getInstance().getCachePath());

            InputStream inputStream = CacheFileReader.open(entry);
            if (inputStream != null) {
                CacheLogger.log("interceptRequest by SD Cache，url="+ url);
                WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", inputStream);
                return response;
            } else {
                CacheLogger.log("interceptRequest by net，url="+ url);
                // On a miss, a download is queued and null is returned, so this load goes to the
                // network and a later load can be served from the saved file.
                downloadHtml(htmlUrl);
            }

            return null;
        }

        // Non-html resources are given a MIME type derived from the URL and an empty encoding
        // string.
        String mimeType = UrlUtil.getMimeType(url);

        // Bundled assets take priority over the downloaded disk cache.
        if (isEnableAssets()) {
            InputStream inputStream = AssetCacheLoader.getInstance().openCachedStream(url);
            if (inputStream != null) {
                CacheLogger.log("interceptRequest by Assets，url="+ url);
                return new WebResourceResponse(mimeType, "", inputStream);
            }
        }

        InputStream inputStream = CacheFileReader.open(DefaultCacheManager.getInstance().getResource(mContext, url));
        if (inputStream != null) {
            CacheLogger.log("interceptRequest by SD Cache，url="+ url);
            WebResourceResponse response = new WebResourceResponse(mimeType, "", inputStream);

            return response;
        } else {
            CacheLogger.log("interceptRequest by net，url="+ url);
            downloadResource(url);
        }

        return null;
    }

    private boolean isEnableAssets() {
        return mAssetsDir != null;
    }

    private void downloadHtml(String url) {
        LogHelper.i(TAG, "fallback downloadHtml url="+ url);
        CacheEntry entry = new CacheEntry(url);
        // Uses the same directory and the same digest + ".html" name as the lookup in
        // interceptRequest, so the downloaded page is found on the next load.
        String filePath = CacheDirManager.getInstance().getCachePath();
        String fileName = SignUtils.digest(url) + ".html";
        // Marks the entry as html for the downloader, unlike downloadResource.
        entry.setHtml(true);
        entry.setFilePath(filePath);
        entry.setFileName(fileName);

        ResourceDownloader.getInstance().download(mContext, entry);
    }

    private void downloadResource(String url) {
        LogHelper.i(TAG, "fallback downloadResource url="+ url);

        CacheEntry entry = new CacheEntry(url);
        String filePath = CacheDirManager.getInstance().getCachePath();
        // The file name is the digest of the whole url, query included, as the preload names it.
        String fileName = SignUtils.digest(url);
        entry.setFilePath(filePath);
        entry.setFileName(fileName);

        ResourceDownloader.getInstance().download(mContext, entry);
    }

    /**
     * 按'?'之前的地址匹配需要本地缓存的html，忽略查询参数；没有'?'的地址不匹配
     */
    private boolean isTargetHtml(String url) {
        String htmlUrl = "";
        int end = url.indexOf("?");
        if (end >= 0) {
            htmlUrl = url.substring(0, end);
        }

        if (TextUtils.isEmpty(htmlUrl)) {
            return false;
        }

        if (mHtmList.contains(htmlUrl)) {
            return true;
        }

        return false;
    }
}
