package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

/**
 * The reply of webview_op/pull: the pages to keep (htmls), the static resources (lists), the
 * preload switch (1 = on) and the resource version.
 */
public class CacheEntryData {
    private List<String> htmls;
    private List<CacheEntry> lists;
    private int preload;
    private int version;

    public List<String> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }

    public int getPreload() {
        return preload;
    }

    public int getVersion() {
        return version;
    }
}
