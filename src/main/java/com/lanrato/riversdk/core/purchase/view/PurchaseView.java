package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view laid over the game while the store takes a payment; the purchase business names its
 * class (getPurchaseViewClassPath) and hands it the payment to run.
 */
public abstract class PurchaseView extends FrameLayout {

    protected final Bundle mBundle;
    private Runnable purchaseAction;

    public PurchaseView(Activity activity, Bundle extras) {
        super(activity);
        mBundle = extras == null ? new Bundle() : extras;
        setClickable(true);
    }

    public void setPurchaseAction(Runnable purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    public void onCreate(Activity activity) {
    }

    /** Runs the payment handed in, once. */
    protected void purchase(Activity activity) {
        Runnable action = purchaseAction;
        purchaseAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Turns the loading art. */
    protected void showAnim(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }
}
