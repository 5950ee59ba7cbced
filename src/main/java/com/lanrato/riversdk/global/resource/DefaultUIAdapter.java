/*
 * Default UI strategy: it supplies the theme color resource name and shows login errors in a
 * CustomDialog whose link button opens a web page, either in the external browser or in the SDK's
 * own web view.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.CustomDialog;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;

public class DefaultUIAdapter extends UIAdapter {

    @Override
    public String getThemeColorName() {
        // Returned as a resource name rather than an id, and replaces the empty string the base
        // class returns.
        return "g1_sdk_theme_color";
    }

    @Override
    public void showLoginErrorDialog(Activity activity, String content, String hyperLinkText, String url) {
        TitleParams titleParams = new TitleParams().setText(ResourceUtils.getString(activity, "g1_sdk_dialog_notice"));
        ContentParams contentParams = new ContentParams().setText(content);
        // The hyperlink text becomes the confirm button label, and its link is the raw url passed
        // through GlobalWebUrlBuilder.buildWebUrl, tagged with the openWebview action.
        BtnParams confirmParams = new BtnParams().setText(hyperLinkText).setLink(GlobalWebUrlBuilder.buildWebUrl(url))
                .setAction("openWebview");
        // The cancel button carries only a label, with no link or action.
        BtnParams cancelParams = new BtnParams().setText(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text"));
        DialogParams dialogParams = new DialogParams().setTitleParams(titleParams)
                .setContentParams(contentParams)
                .setConfirmBtnParams(confirmParams)
                .setCancelBtnParams(cancelParams);
        CustomDialog customDialog = new CustomDialog(activity, dialogParams);
        // The dialog hands link handling back here: when useBrowser is true, WebViewUtil opens the
        // external browser; otherwise GlobalWebLauncher opens the url inside the SDK.
        customDialog.setOpenLinkAction(new CustomDialog.OpenLinkAction() {
            @Override
            public void openLink(Activity activity, String url, boolean useBrowser) {
                if (useBrowser) {
                    WebViewUtil.openInBrowser(activity, url);
                } else { // 打开webview窗口
                    GlobalWebLauncher.openUrl(activity, url);
                }
            }
        });
        customDialog.show();
    }
}
