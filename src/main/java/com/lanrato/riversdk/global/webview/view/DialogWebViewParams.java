/*
 * Carries the display options for CommonDialogWebView. Callers build it only through the nested
 * Builder, because the fields have no public setters. The back icon, close icon and toolbar
 * default to shown, while the logo defaults to hidden and both zoom shares default to 0.
 */
package com.lanrato.riversdk.global.webview.view;

/**
 * How CommonDialogWebView shows a link: which toolbar parts are shown, and the dialog's share of
 * the screen in each orientation (0 takes the default share).
 */
public class DialogWebViewParams {
    private boolean showBackIcon = true;
    private boolean showCloseIcon = true;
    private boolean showLogo;
    private boolean showToolBar = true;
    /**
     * Each value is a fraction of the screen's width and height and is not checked here. The
     * dialog treats any value outside (0, 1] as unset.
     */
    private float zoomSizeForLandscape;
    private float zoomSizeForPortrait;

    public boolean isShowBackIcon() {
        return showBackIcon;
    }

    public boolean isShowCloseIcon() {
        return showCloseIcon;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public float getZoomSizeForLandscape() {
        return zoomSizeForLandscape;
    }

    public float getZoomSizeForPortrait() {
        return zoomSizeForPortrait;
    }

    public static class Builder {
        /**
         * build returns this same instance, not a copy, so setter calls made after build still
         * change params that were already handed out.
         */
        private final DialogWebViewParams params = new DialogWebViewParams();

        public Builder setShowBackIcon(boolean show) {
            params.showBackIcon = show;
            return this;
        }

        public Builder setShowCloseIcon(boolean show) {
            params.showCloseIcon = show;
            return this;
        }

        public Builder setShowLogo(boolean show) {
            params.showLogo = show;
            return this;
        }

        public Builder setShowToolBar(boolean show) {
            params.showToolBar = show;
            return this;
        }

        public Builder setZoomSizeForLandscape(float zoom) {
            params.zoomSizeForLandscape = zoom;
            return this;
        }

        public Builder setZoomSizeForPortrait(float zoom) {
            params.zoomSizeForPortrait = zoom;
            return this;
        }

        public DialogWebViewParams build() {
            return params;
        }
    }
}
