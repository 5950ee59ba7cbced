/*
 * Lazily created singleton that implements the cache contract by delegating lookups and clearing
 * to CacheDirManager and downloads to ResourceDownloader. preload merges the HTML page URLs into
 * the static resource list as HTML-marked entries, queues the whole list for download, and records
 * the list's version.
 */
package com.lanrato.riversdk.webcache;

import android.content.Context;

import com.lanrato.riversdk.cachestore.CacheDirManager;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.webresource.WebResourceDao;

import java.util.List;

public class DefaultCacheManager extends BaseCacheManager {

    private static final String TAG = "d";

    private static volatile DefaultCacheManager instance;
    public static DefaultCacheManager getInstance(){
        if (instance==null){
            synchronized (DefaultCacheManager.class){
                if (instance==null){
                    instance = new DefaultCacheManager();
                }
            }
        }
        return instance;
    }


    private DefaultCacheManager(){

    }

    @Override
    public boolean updateResource(Context context, CacheEntry cacheEntry) {
        // Returns false for every entry; a null cacheEntry throws at the toString call.
        LogHelper.i(TAG, "updateResource cacheEntry="+cacheEntry.toString());
        return false;
    }

    @Override
    public CacheEntry getResource(Context context, String url) {
        LogHelper.i(TAG, "getResource url="+url);
        return CacheDirManager.getInstance().getCacheEntry(url);
    }

    @Override
    public void clearAll(Context context) {
        LogHelper.i(TAG, "clearAll Cache");
        CacheDirManager.getInstance().clearAll();
    }

    @Override
    public void preload(Context context, CacheEntryData contentList) {
        if (contentList==null){
            return;
        }
        List<String> htmls = contentList.getHtmls();
        List<CacheEntry> staticResList = contentList.getLists();
        int version = contentList.getVersion();
        // Each HTML URL becomes its own HTML-flagged entry, which ResourceDownloader saves under
        // an .html name and skips once that file exists.
        for (String htmlUrl : htmls) {
            CacheEntry cacheEntry = new CacheEntry(htmlUrl);
            cacheEntry.setHtml(true);
            staticResList.add(cacheEntry);
        }
        ResourceDownloader.getInstance().enqueueAll(context, staticResList);

        WebResourceDao webResourceDao = new WebResourceDao();
        // The version is saved right after queueing, without waiting for the downloads, which run
        // on the pool's threads.
        webResourceDao.setResourceVersion(context, version);
    }
}
