package com.lanrato.riversdk.core.webveiew.model;

/**
 * One web resource to keep on disk: its remote url, the server's hash of it, and where it is
 * stored. Html pages are flagged, because they are named by the digest of their url.
 */
public class CacheEntry {
    private String url;
    private String hash;
    private String fileName;
    private String filePath;
    private boolean html;

    public CacheEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    @Override
    public String toString() {
        return "CacheEntry{url=" + url + ", hash=" + hash + ", file=" + filePath + "/" + fileName + ", html=" + html + "}";
    }
}
