/*
 * Share feature settings read from a JSON object: fan page, invite and notice texts, an accepted
 * count and a per-channel share status for Facebook and LINE. Missing text keys give empty strings
 * and missing numbers give 0. Only the count and the two statuses can be changed after parsing.
 */
package com.lanrato.riversdk.model;

import org.json.JSONObject;

/**
 * 分享功能的分享内容
 *
 */
public class ShareContent2 {

    /**
     * Status values for the two share-status fields; a status of 0 from a missing key matches
     * neither constant.
     */
    public static final int SHARE_STATUS_ON = 1;
    public static final int SHARE_STATUS_OFF = 2;

    private String fansPage;
    private String inviteTitle;
    private String inviteMessage;
    private String noticeTitle;
    private String noticeMessage;
    private int acceptNum;
    private int facebookShareStatus;
    private int lineShareStatus;

    public ShareContent2(JSONObject jSONObject) {
        this.fansPage = jSONObject.optString("FANS_PAGE");
        this.inviteTitle = jSONObject.optString("INVITE_TITLE");
        this.inviteMessage = jSONObject.optString("INVITE_MESSAGE");
        this.noticeTitle = jSONObject.optString("NOTICE_TITLE");
        this.noticeMessage = jSONObject.optString("NOTICE_MESSAGE");
        // acceptNum is read from the key ACCEPT_TOTAL, not a key named after the field.
        this.acceptNum = jSONObject.optInt("ACCEPT_TOTAL");
        this.facebookShareStatus = jSONObject.optInt("FACEBOOK_SHARE_STATUS");
        this.lineShareStatus = jSONObject.optInt("LINE_SHARE_STATUS");
    }

    public int getAcceptNum() {
        return this.acceptNum;
    }

    public String getFansPage() {
        return this.fansPage;
    }

    public int getFacebookShareStatus() {
        return this.facebookShareStatus;
    }

    public String getInviteMessage() {
        return this.inviteMessage;
    }

    public String getInviteTitle() {
        return this.inviteTitle;
    }

    public int getLineShareStatus() {
        return this.lineShareStatus;
    }

    public String getNoticeMessage() {
        return this.noticeMessage;
    }

    public String getNoticeTitle() {
        return this.noticeTitle;
    }

    /**
     * The two share statuses are left out of this text.
     */
    public String toString() {
        return "ShareContent [fansPage=" + this.fansPage + ", inviteTitle=" + this.inviteTitle + ", inviteMessage=" + this.inviteMessage + ", noticeTitle=" + this.noticeTitle + ", noticeMessage=" + this.noticeMessage + ", acceptNum=" + this.acceptNum + "]";
    }

    public void setAcceptNum(int acceptNum) {
        this.acceptNum = acceptNum;
    }

    public void setFacebookShareStatus(int fbShareStatus) {
        this.facebookShareStatus = fbShareStatus;
    }

    public void setLineShareStatus(int lineShareStatus) {
        this.lineShareStatus = lineShareStatus;
    }
}
