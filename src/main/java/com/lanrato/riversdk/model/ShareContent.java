/*
 * Share payload read from a JSON object by the keys TITLE, LINK, THUMB and DESCRIPTION. A missing
 * key gives an empty string, and there are no setters, so values stay as parsed.
 */
package com.lanrato.riversdk.model;

import org.json.JSONObject;

/**
 * 分享内容
 *
 */
public class ShareContent {

    private String title;
    private String link;
    private String thumb;
    private String description;

    public ShareContent(JSONObject jSONObject) {
        this.title = jSONObject.optString("TITLE");
        this.link = jSONObject.optString("LINK");
        this.thumb = jSONObject.optString("THUMB");
        this.description = jSONObject.optString("DESCRIPTION");
    }

    public String getDescription() {
        return this.description;
    }

    public String getLink() {
        return this.link;
    }

    public String getThumb() {
        return this.thumb;
    }

    public String getTitle() {
        return this.title;
    }
}
