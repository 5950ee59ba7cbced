/*
 * Carries four display settings inside an Intent as a Parcelable. The parcel constructor reads
 * back the same fields, in the same order and widths, that writeToParcel writes.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How WebViewActivity shows a page; passed in the WEBVIEW_OPTIONS extra.
 */
public class WebviewOptions implements Parcelable {
    /**
     * With the no-arg constructor every field starts at false or 0.
     */
    private boolean transparent;
    private boolean hideToolbar;
    private boolean backToFinish;
    private int exitAnimId;

    public WebviewOptions() {
    }

    protected WebviewOptions(Parcel in) {
        // Order and types must match writeToParcel exactly, three bytes then one int; reordering
        // either side shifts every value read after it.
        transparent = in.readByte() != 0;
        hideToolbar = in.readByte() != 0;
        backToFinish = in.readByte() != 0;
        exitAnimId = in.readInt();
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    /** Back closes the page at once instead of going back in the page's history. */
    public boolean isBackToFinish() {
        return backToFinish;
    }

    public void setBackToFinish(boolean backToFinish) {
        this.backToFinish = backToFinish;
    }

    public int getExitAnimId() {
        return exitAnimId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (hideToolbar ? 1 : 0));
        dest.writeByte((byte) (backToFinish ? 1 : 0));
        dest.writeInt(exitAnimId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the object, as getParcelable does in
     * DefaultWebContentView.
     */
    public static final Creator<WebviewOptions> CREATOR = new Creator<WebviewOptions>() {
        @Override
        public WebviewOptions createFromParcel(Parcel in) {
            return new WebviewOptions(in);
        }

        @Override
        public WebviewOptions[] newArray(int size) {
            return new WebviewOptions[size];
        }
    };
}
