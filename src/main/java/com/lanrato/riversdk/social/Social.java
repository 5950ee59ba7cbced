package com.lanrato.riversdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanrato.riversdk.core.share.SocialType;

/**
 * A social app the game shares to: it is there when its package is installed, and a share opens
 * the app's share screen (text and/or image); the app's answer comes back to onActivityResult.
 */
public abstract class Social {
    private final SocialType type;

    protected Social(SocialType type) {
        this.type = type;
    }

    public boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(type.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(Activity activity, String text, Uri image, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(type.getAppPackage());
        intent.setType(image == null ? "text/plain" : "image/*");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
