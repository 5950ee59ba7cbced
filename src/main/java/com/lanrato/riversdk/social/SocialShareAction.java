/*
 * Exposes social features for one platform: sharing, fetching social data and friends, app
 * invites, game requests, connecting, and forwarding activity results. Every method delegates to
 * the SocialManager singleton and passes this object, which carries the platform set through
 * setPlatform; the class holds no other state. Results arrive through the supplied ResultListener,
 * except for share, handleActivityResult and connect, which take none.
 */
package com.lanrato.riversdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.share2.ShareContent;
import com.lanrato.riversdk.social.SocialManager;

public class SocialShareAction {
    /**
     * A public constant; nothing in this class reads it.
     */
    public static final String ACTION_NAME = "SocialAction";
    /**
     * Stays null until setPlatform is called. The manager sees it only through this object.
     */
    private PlatformInfo.Platform platform;

    /**
     * Returns this so calls chain, e.g. new SocialShareAction().setPlatform(p).share(activity).
     */
    public SocialShareAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    /**
     * ソーシャルデータを Bundle 配列で取得します.
     */
    public void fetchSocialData(Context context, ResultListener<Bundle[]> listener) {
        // The listener receives an array of Bundles rather than a single Bundle.
        SocialManager.getInstance().fetchSocialData(context, this, listener);
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    /**
     * シェアを開始する.
     */
    public void share(Activity activity) {
        SocialManager.getInstance().share(activity, this);
    }

    /**
     * 画像を共有（画像の URI のみを共有）.
     */
    public void shareImage(Activity activity,
            Uri imgUri,
            ResultListener<Bundle> listener) {
        SocialManager.getInstance().shareImage(activity, this, imgUri, listener);

    }

    /**
     * テキストと画像を共有.
     */
    public void shareTextAndImage(Activity activity,
            String text,
            Uri imgUri,
            ResultListener<Bundle> listener) {
        SocialManager.getInstance().shareTextAndImage(activity, this, text, imgUri, listener);
    }

    /**
     * 共有コンテンツを共有.
     */
    public void shareContent(Activity activity,
            ShareContent shareContent,
            ResultListener<Bundle> listener) {
        SocialManager.getInstance().shareContent(activity, this, shareContent, listener);
    }

    /**
     * 友達一覧を取得します.
     */
    public void fetchFriendsList(Context context, ResultListener<Bundle[]> listener) {
        SocialManager.getInstance().fetchFriendsList(context, this, listener);
    }

    /**
     * アプリ招待を送信します.
     * 
     * @param message 招待メッセージ本文
     * @param title タイトル
     * @param friendsInviteToken 招待する友達のトークン
     * @param listener イベント
     */
    public void sendAppInvite(Activity activity,
            String message,
            String title,
            String[] friendsInviteToken,
            ResultListener<Bundle> listener) {
        SocialManager.getInstance().sendAppInvite(activity, this, message, title, friendsInviteToken, listener);
    }

    /**
     * ゲームリクエストを送信します.
     * 
     * @param objectId リクエストに付けるオブジェクト ID
     * @param friendsId 送信先の友達 ID
     */
    public void sendGameRequest(Activity activity,
            String message,
            String title,
            String objectId,
            String[] friendsId,
            ResultListener<Bundle> listener) {
        SocialManager.getInstance().sendGameRequest(activity, this, message, title, objectId, friendsId,
                listener);
    }

    public void sharePhoto(Activity activity,
            String path,
            ResultListener<Bundle> listener) {
        // Note the argument order: path comes before this action here, while the other share calls
        // pass this first.
        SocialManager.getInstance().sharePhoto(activity, path, this, listener);
    }

    public void handleActivityResult(Activity activity,
            int requestCode,
            int resultCode,
            Intent data) {
        // Passes the host Activity's onActivityResult arguments through unchanged, together with
        // this action.
        SocialManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data, this);
    }

    public void connect(Context context) {
        // Takes a Context rather than an Activity, like fetchSocialData and fetchFriendsList.
        SocialManager.getInstance().connect(context, this);
    }

}
