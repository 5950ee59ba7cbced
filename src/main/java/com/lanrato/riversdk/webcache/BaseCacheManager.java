/*
 * Defines the contract for a web resource cache: update, look up by remote URL, clear, and
 * preload. Every method takes a Context, so an implementation needs no stored Context.
 */
package com.lanrato.riversdk.webcache;

import android.content.Context;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

public abstract class BaseCacheManager {

    /**
     * 本地缓存资源更新
     * @param cacheEntry 缓存的CacheEntry
     */
    public abstract boolean updateResource(Context context, CacheEntry cacheEntry);

    /**
     * 获取本地资源
     * @param url 远程资源路径
     */
    public abstract CacheEntry getResource(Context context, String url);

    /**
     * 清除本地资源
     */
    public abstract void clearAll(Context context);

    /**
     * 预加载资源
     * @param cacheEntryData 需要预加载的数据
     */
    public abstract void preload(Context context, CacheEntryData cacheEntryData);
}
