/*
 * A FrameLayout holds the logo image at a fixed size and a smaller red-dot image pinned to its
 * top-end corner, which starts hidden. The state field chooses both the image and the opacity, and
 * refresh applies them: it shows the downloaded server bitmap only in state 1, and otherwise the
 * drawable that the Builder names for the state. The server logo is downloaded on a background
 * executor and handed back through the view's post, so the field is written and the ImageView is
 * changed only on the view's own thread.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * The float ball's logo with its red dot. States: 1 awake (the full logo), 2 tucked at the left
 * edge, 3 tucked at the right edge (the half logos, dimmed).
 */
public class FloatLogo extends FrameLayout {

    private static final String TAG = "FloatLogo";

    private final Builder params;
    private final ImageView logo;
    private final ImageView redPoint;
    private Bitmap serverLogo;
    private int state = 1;

    private FloatLogo(Activity activity, Builder params) {
        super(activity);
        this.params = params;
        // The Builder's sizes are dp numbers, and they are converted here (and for the dot and its
        // margin) before they are used as layout sizes.
        int size = DisPlayUtil.toDp(activity, params.logoSize);
        logo = new ImageView(activity);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logo, new LayoutParams(size, size));
        redPoint = new ImageView(activity);
        redPoint.setImageResource(ResourceUtils.getDrawableId(activity, params.redPointPicResName));
        int dot = DisPlayUtil.toDp(activity, params.redPointSize);
        LayoutParams dotParams = new LayoutParams(dot, dot, Gravity.TOP | Gravity.END);
        dotParams.topMargin = DisPlayUtil.toDp(activity, params.redPointMargin);
        // The top margin is reused as the end margin, so the dot sits the same distance in from
        // both edges of the corner.
        dotParams.setMarginEnd(dotParams.topMargin);
        addView(redPoint, dotParams);
        redPoint.setVisibility(View.GONE);
        // Draws the awake image before any server logo arrives; refresh does not read its
        // argument.
        refresh(1);
        loadServerLogo(params.logoImgUrl);
    }

    public Builder getParams() {
        return params;
    }

    public void setState(int state) {
        this.state = state;
        // A value other than 2 or 3 shows the app logo drawable, but only state 1 gets the server
        // bitmap and full opacity; for example, state 4 shows the app logo at half opacity.
        refresh(0);
    }

    /** Redraws the logo for the current state; position is the side (1 left, 2 right), unused when awake. */
    public void refresh(int position) {
        String res;
        if (state == 2) {
            res = params.hideLeftLogoResName;
        } else if (state == 3) {
            res = params.hideRightLogoResName;
        } else {
            res = params.logoResName;
        }
        // Example: once the download has finished in state 1, the bitmap is shown; setState(2)
        // switches to the left-half drawable, and setState(1) brings the stored bitmap back
        // without downloading it again.
        if (state == 1 && serverLogo != null) {
            logo.setImageBitmap(serverLogo);
        } else {
            logo.setImageResource(ResourceUtils.getDrawableId(getContext(), res));
        }
        setAlpha(state == 1 ? 1f : 0.5f);
    }

    public void setRedPointState(boolean show) {
        redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The server's logo, when it names one, replaces the app's while awake. */
    private void loadServerLogo(final String url) {
        // A null or empty URL starts no download and keeps the app's logo.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // If decodeStream cannot decode the data it gives null; that null is still
                    // posted, and refresh then falls back to the drawable.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            serverLogo = bitmap;
                            refresh(0);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a dropped connection, is only logged,
                    // and the app logo stays.
                    LogHelper.w(TAG, "logo " + url + " not loaded: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Setters left uncalled leave names null and sizes 0, and these are passed on unchanged to the
     * view.
     */
    public static class Builder {
        private String logoResName;
        private int logoSize;
        private String hideLeftLogoResName;
        private String hideRightLogoResName;
        private String redPointPicResName;
        private int redPointMargin;
        private int redPointSize;
        private String logoImgUrl;

        public Builder setLogoResName(String name) {
            logoResName = name;
            return this;
        }

        /** The logo's size in dp. */
        public Builder setLogoParams(int size) {
            logoSize = size;
            return this;
        }

        public Builder setHideLeftLogoResName(String name) {
            hideLeftLogoResName = name;
            return this;
        }

        public Builder setHideRightLogoResName(String name) {
            hideRightLogoResName = name;
            return this;
        }

        public Builder setRedPointPicResName(String name) {
            redPointPicResName = name;
            return this;
        }

        public Builder setRedPointMargin(int margin) {
            redPointMargin = margin;
            return this;
        }

        public Builder setRedPointParams(int size) {
            redPointSize = size;
            return this;
        }

        public Builder setLogoImgUrl(String url) {
            logoImgUrl = url;
            return this;
        }

        public int getLogoSize() {
            return logoSize;
        }

        /**
         * Each build makes a new view, and that view starts its logo download straight away.
         */
        public FloatLogo build(Activity activity) {
            return new FloatLogo(activity, this);
        }
    }
}
