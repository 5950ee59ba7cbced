/*
 * Keeps a draggable floating logo over the host Activity, inside a shared full-size container that
 * is found or created in the decor view by resource id. The constructor builds that container, a
 * hidden bar and the logo, then restores the saved side and height, and leaves the view GONE until
 * show() is called. Dragging rewrites the start and top margins of one shared layout params
 * object. On release the logo is hidden if dropped in the hidden bar's area; otherwise it snaps to
 * a side, saves its position, and counts as a click if the finger barely moved. A static Handler
 * runs clingBoundaryRunnable TIME ms after show, drag end or a configuration change, and
 * touch-down cancels it; destroy() detaches the views and stops the timer, watcher and orientation
 * listener.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.floatview.FloatFunctionHandler;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.presenter.DefaultFloatViewPresenter;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.watcher.LayoutWatcher;
import com.lanrato.riversdk.watcher.ViewSizeListener;

import java.util.List;

public class GlobalFloatView extends FrameLayout implements ViewSizeListener {
    private static final int LONG_TIME = 10000;
    /**
     * Delay in milliseconds before clingBoundaryRunnable switches the logo into its edge state;
     * show, timerAgain and onConfigurationChanged all post with it.
     */
    private static final int TIME = 5000;
    public static final String TAG = GlobalFloatView.class.getSimpleName();
    private Activity mActivity;
    private FloatLogo mFloatLogo;
    private FunctionInfo mFunctionInfo;
    private GlobalHiddenBar mHiddenBar;
    /**
     * Receives clicks, action reports and the red point decision; always a
     * DefaultFloatViewPresenter, created in the constructor.
     */
    private FloatFunctionHandler mPresenter;
    /**
     * The Activity's android.R.id.content view, read for the screen size and watched by
     * LayoutWatcher for width changes.
     */
    private ViewGroup mActivityContentView;
    /**
     * Width and height of the content view, swapped when needed so the width is the side that is
     * longer in the current orientation; every margin clamp and side choice compares against
     * these.
     */
    private int mScreenWidth;
    private int mScreenHeigh;
    private float mTouchStartX = -1; //按下时的X坐标
    private float mTouchStartY; //按下时的Y坐标
    private float mNowX; // 移动的位置(手指在屏幕上实时坐标X)
    private float mNowY; // 手指在屏幕上实时坐标Y
    private LayoutWatcher mWatcher;

    private static final int MOVE_DISTANCE = 20;
    /**
     * Largest movement on each axis, in raw touch coordinates, for a touch to still count as a
     * click: 8 across and 6 down is a click, 12 across is a drag.
     */
    private static final int UP_DISTANCE = 10;

    /**
     * The range of the last moveLogo animation, -1 when there is none; show() plays it back in
     * reverse, and ACTION_MOVE clears it so a user drag is not undone later.
     */
    private int mMoveStartY = -1;
    private int mMoveEndY = -1;
    private boolean mIsMove = false;
    /**
     * True once clingBoundaryRunnable has run; while it is set, a tap only restores state 1
     * instead of opening the function.
     */
    private boolean mIsCling = false;
    private boolean mIsShowing = false; //系统是否显示悬浮拉标，true：显示，false:不显示
    /**
     * Margins captured on ACTION_DOWN; drag offsets are added to these rather than to the live
     * margins, so small offsets do not accumulate.
     */
    int initStartMargin;
    int initTopMargin;
    private FrameLayout mRootView;

    /**
     * Static and rewritten by every constructor as 110dp converted to pixels; at density 3 it
     * becomes 330.
     */
    public static float RADIUS = 100;
    /**
     * The single params object for this view; every position change mutates it and then passes it
     * back through setLayoutParams.
     */
    private FrameLayout.LayoutParams mFloatViewParams;
    /**
     * One Handler shared by all instances; removeCallbacks(clingBoundaryRunnable) removes only the
     * runnable of the calling instance, because each instance holds its own runnable.
     */
    private static Handler handler = new Handler();
    //默认位置为1 左边， 2:右边
    private int mPosition = 1;

    /**
     * 是否需要适配刘海屏
     */
    private boolean needAdaptNorchScreen;

    public GlobalFloatView(Activity activity) {
        this(activity, null);
    }

    public GlobalFloatView(Activity activity, FunctionInfo functionInfo) {
        super(activity);
        LogHelper.e(TAG, "FloatView functionInfo=" + StringUtils.stringify(functionInfo));
        mActivity = activity;
        mFunctionInfo = functionInfo;

        // Converts 110dp to pixels with the current display density.
        RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                .getDisplayMetrics());

        //初始化
        mPresenter = new DefaultFloatViewPresenter();
        // Order matters: the screen size must be known before addAllViews, because the initial
        // side is chosen by comparing the saved X with half of mScreenWidth.
        initView();
        getScreenSize();
        addAllViews();
    }

    /**
     * The cutout check runs before the position is chosen, because needAdjustToRight reads
     * needAdaptNorchScreen. The hidden bar is added to the container before this view, so the logo
     * draws above it. The logo is created before setFloatViewPosition, which reads its size.
     */
    private void addAllViews() {
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        mRootView = getFloatViewContentView(decorView);
        isNeedAdaptScreenCutouts(); // 判断是否需要适配刘海屏
        //把隐藏条加到全局mRootView上
        initHiddenBar();
        //把自己无条件的加到全局上
        mFloatViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        mRootView.addView(this, mFloatViewParams);

        //把logo加到自己上
        initLogo();
        //初始化位置
        int lastXPosition = PrefsHelper.getInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE",
                "LAST_X_POSITION", 0);
        // With width 1080 and a saved X of 300, 300 <= 540 gives side 1; a left cutout forces side
        // 2; with no saved value the default 0 gives side 1.
        setFloatViewPosition(lastXPosition <= mScreenWidth / 2 && !needAdjustToRight() ? 1 : 2);

        //把mRootView加到DecorView上
        if (mRootView.getParent() == null) {
            decorView.addView(mRootView);
        }
    }


    /**
     * Reusing the container found by id keeps one container per decor view; a new one fills the
     * window with margins for the visible status and navigation bars.
     */
    private FrameLayout getFloatViewContentView(FrameLayout decorView) {
        //如果已经存在悬浮窗的容器则直接复用
        FrameLayout mRootView = decorView.findViewById(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = new FrameLayout(mActivity);
        mRootView.setId(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //设置窗口避免遮罩问题
        if (DisPlayUtil.isStatusBarVisible(mActivity)) {
            // With this margin, a top margin of 0 on the logo means just below the status bar, not
            // under it.
            params.topMargin = DisPlayUtil.getStatusHeight(mActivity);
        }

        if (DisPlayUtil.isSupportNavBar(mActivity) && DisPlayUtil.isNavBarVisible(mActivity)) {
            params.bottomMargin = DisPlayUtil.getNavBarHeight(mActivity);
        }
        mRootView.setLayoutParams(params);
        return mRootView;
    }

    private void initLogo() {
        FloatLogo.Builder builder = new FloatLogo.Builder()
                .setLogoResName("g1_sdk_floatview_logo")
                .setLogoParams(50)
                .setHideLeftLogoResName("g1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("g1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("g1_sdk_floatview_redpoint")
                .setRedPointMargin(5)
                .setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo == null ? "" : mFunctionInfo.getSdk_icon());
        // An absent FunctionInfo gives the builder an empty image URL.
        mFloatLogo = builder.build(mActivity);

        addView(mFloatLogo);
    }

    private void initView() {
        // Hidden from construction until show() is called.
        setVisibility(View.GONE);
    }

    /**
     * 根据当前位置判断悬浮图标在左边(1)还是右边(2)
     */
    private void getLogoPosition() {

        // Side 1 when the start margin is left of the centre line: with width 1080, start 300
        // gives 1 and start 600 gives 2.
        if (mScreenWidth / 2 > mFloatViewParams.getMarginStart()) {
            mPosition = 1;
        } else {
            mPosition = 2;
        }
    }

    //获取屏幕尺寸
    private void getScreenSize() {
        // If the content view is missing, getWidth throws and the catch falls back to the real
        // screen size.
        try {
            mActivityContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int mContentViewWidth = mActivityContentView.getWidth();
            int mContentViewHeigh = mActivityContentView.getHeight();
            boolean isPortrait = DisPlayUtil.isScreenPortrait(mActivity);
            // Swaps values that do not match the orientation: in landscape, content measuring 1080
            // by 2340 gives width 2340 and height 1080.
            if (!isPortrait && mContentViewWidth < mContentViewHeigh) {
                mScreenWidth = mContentViewHeigh;
                mScreenHeigh = mContentViewWidth;
            } else if (isPortrait && mContentViewWidth > mContentViewHeigh) {
                mScreenWidth = mContentViewHeigh;
                mScreenHeigh = mContentViewWidth;
            } else {
                mScreenWidth = mContentViewWidth;
                mScreenHeigh = mContentViewHeigh;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());

            // run on fallback method.
            int[] size = DisPlayUtil.getRealScreenSize(mActivity);
            mScreenWidth = size[0];
            mScreenHeigh = size[1];
        }
    }

    /**
     * Detaches first, then clears animations while the logo and bar are still referenced. After
     * mFloatLogo is nulled, running moveLogo animators stop changing the layout, because their
     * update callback checks it.
     */
    public void destroy() {
        // 防止内存泄露，生命周期结束，去除被GlobalFloatView的强引用对象,去掉RootView
        removeRootViewFromDecorView();

        // 清除所有动画
        clearAnimation();
        mFloatLogo.clearAnimation();
        mHiddenBar.clearAnimation();

        mIsMove = false;
        mIsCling = false;
        mIsShowing = false;

        mFloatLogo = null;
        mHiddenBar = null;

        mFunctionInfo = null;
        //activity销毁的时候需要把监听销毁。
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        removeRunnable();
        disposeWatcher();
    }

    /**
     * Finds the container by id in the decor view, removes this view from it, then removes the
     * container from the decor view.
     */
    private void removeRootViewFromDecorView() {
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        FrameLayout mRootView = decorView.findViewById(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        if (mRootView != null) {
            mRootView.removeView(this);
            decorView.removeView(mRootView);
        }
    }

    public void handleLogoClick() {
        // A tap on a clinging logo only wakes it into state 1; only a tap on an awake logo is
        // tracked and handed to the presenter.
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(1);
        } else {
            if (mPresenter != null) {
                RiverDataMonitor.getInstance().trackViewClick(this, this);
                mPresenter.handleFunction(mActivity, mFunctionInfo);
            }
        }
    }

    /**
     * 是否隐藏悬浮图标
     * 如果在隐藏区域，就隐藏悬浮图标
     */
    private boolean isHideLogo() {
        // The drop zone is horizontally centred and hiddenAreaWidth wide: with width 1080 and an
        // area of 200, a start margin from 440 to 640 qualifies, and the top margin must be
        // between 0 and the area height.
        if (mFloatViewParams.getMarginStart() >= mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2
                && mFloatViewParams.getMarginStart() <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2) {
            if (mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
                hide();
                // This flag makes onConfigurationChanged return early, so rotating does not bring
                // the logo back.
                AdapterRegistry.getUIAdapter().getPrivacyDialogProvider().setCloseUntilNextOpen(true);
                if (mPresenter != null) {
                    mPresenter.reportAction(mActivity, "1",
                            "隐藏图标",
                            "hide_window");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves mIsShowing unchanged; callers track that through setShowing.
     */
    public void hide() {
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsMove = false;
        // 隐藏悬浮logo
        setVisibility(View.GONE);
        if (mFloatLogo != null) {
            mFloatLogo.hide();
        }

        disposeWatcher();
    }

    private void initWatcher() {
        // Starts at most one watcher, and none if the content view was never found.
        if (mWatcher == null && mActivityContentView != null) {
            mWatcher = new LayoutWatcher(mActivityContentView);
            mWatcher.setListener(this);
            mWatcher.start();
        }
    }

    private void disposeWatcher() {
        if (mWatcher != null) {
            mWatcher.dispose();
            mWatcher = null;
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    /**
     * Cancels any pending cling, wakes the logo and restarts the cling timer.
     */
    public void show() {
        removeRunnable();
        setVisibility(View.VISIBLE);
        if (mFloatLogo != null) {
            setLogoRedPointState();
            mFloatLogo.setState(1);
            mIsCling = false;
            mFloatLogo.show();
        }
        handler.postDelayed(clingBoundaryRunnable, TIME);

        initWatcher();

        //在滑动过程中去显示的话 让他归位到原来的地方
        if (mMoveStartY != -1 && mMoveEndY != -1) {
            // Reverses the interrupted animation with needMove false, so it never touches
            // mIsCling. The fields are then reset so a later show() does not replay it.
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = -1;
            mMoveEndY = -1;
        }
    }

    /**
     * 移动图标结束后
     * 判断浮标是位于只少屏幕的一半,如果是则自动侧边到右边
     */
    public void suspendMoveEnd() {
        // Three outcomes: a left cutout pins the logo to the right edge; a right cutout or a
        // position left of centre sends it to margin 0; otherwise it goes to the right edge with
        // mPosition already set by getLogoPosition. With width 1080 and a logo size of 50, the
        // right edge is margin 1030.
        if (needAdjustToRight()) {
            // 适配刘海屏，左侧有刘海时直接靠到右边
            int dpValue = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoSize());
            mFloatViewParams.setMarginStart(mScreenWidth - dpValue);

            mIsCling = false;
            mPosition = 2;

            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        } else {
            if (needAdjustToLeft() || mScreenWidth / 2 > mFloatViewParams.getMarginStart()) {

                mFloatViewParams.setMarginStart(0);

                mIsCling = false;
                mPosition = 1;

                mFloatLogo.setState(1);
                mFloatLogo.refresh(mPosition);
            } else {
                int dpValue = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoSize());
                mFloatViewParams.setMarginStart(mScreenWidth - dpValue);
            }
        }

        // After the snap, the cling timer restarts and the new margins are saved.
        setLayoutParams(mFloatViewParams);
        timerAgain();
        saveMovePosition();
    }

    /**
     * 保存悬浮图标的X、Y方向位置
     */
    private void saveMovePosition() {
        // Saved values are read back by addAllViews (X) and setFloatViewPosition (Y) when the next
        // instance is built.
        PrefsHelper.putInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE",
                "LAST_X_POSITION",
                mFloatViewParams.getMarginStart());
        PrefsHelper.putInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE",
                "LAST_Y_POSITION",
                mFloatViewParams.topMargin);
    }


    /**
     * 重新计时，到时后悬浮图标贴边
     */
    private void timerAgain() {
        // The handler is static and never reassigned, so this check always passes; removing before
        // posting keeps a single pending cling.
        if (handler != null) {
            handler.removeCallbacks(clingBoundaryRunnable);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    private void suspendClingBoundary() {
        if (mFloatLogo != null) {
            // State 2 is used when the logo sits at the start edge (side 1 in left-to-right
            // layouts, side 2 in right-to-left ones), and state 3 otherwise.
            if ((mPosition == 1 && DisPlayUtil.isLTR(mActivity))
                    || (mPosition == 2 && !DisPlayUtil.isLTR(mActivity))) {// 靠边，左贴边就放到最左边
                mFloatLogo.setState(2);
            } else {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(mPosition);
        }
        setLayoutParams(mFloatViewParams);
        mIsCling = true;
    }

    /**
     * Kept in a field so removeCallbacks can find exactly this instance's posted runnable.
     */
    protected Runnable clingBoundaryRunnable = new Runnable() {
        @Override
        public void run() {
            suspendClingBoundary();
        }
    };

    /**
     * 以动画方式把悬浮图标从startY移动到endY
     */
    public void moveLogo(int startY, final int endY, final boolean needMove) {
        // The range is recorded so show() can send the logo back. Each frame sets the top margin;
        // reaching endY with needMove set wakes a clinging logo.
        mMoveStartY = startY;
        mMoveEndY = endY;
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatLogo != null) {
                    // Float logo animation
                    int currentTop = (Integer) animation.getAnimatedValue();
                    mFloatViewParams.topMargin = currentTop;
                    setLayoutParams(mFloatViewParams);
                    if (currentTop == endY && needMove && mIsCling) {
                        //钩边点亮
                        mIsCling = false;
                        mFloatLogo.setState(1);
                    }
                }
            }
        });
        animator.setDuration(800);
        animator.setTarget(this);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used so the offset stays correct while the view itself moves
        // under the finger.
        mNowX = event.getRawX();
        mNowY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cling timer is cancelled on every touch; suspendMoveEnd restarts it on
                // release.
                removeRunnable();
                mIsMove = false;
                // 记录当前View位置基点
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                initStartMargin = mFloatViewParams.getMarginStart();
                initTopMargin = mFloatViewParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging discards any pending animation range, so show() will not move the logo
                // back afterwards.
                mMoveStartY = -1;
                mMoveEndY = -1;
                showBar();
                mFloatLogo.setState(1);//拖拽中
                mIsMove = true;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The side is worked out from the dragged margin before the hide check and the
                // snap use mPosition.
                getLogoPosition();

                //当前View所在的位置如果在隐藏区域判定为要隐藏图标，并隐藏
                if (isHideLogo()) {
                    break;
                }

                suspendMoveEnd();
                hideBar();
                mIsMove = false;

                // The click check runs after the snap, so a tap that shifted the logo a few pixels
                // is still snapped and saved.
                if (!isOverSmallDistance(event)) {
                    //手指抬起点和按下点之间的间距， 如果大于一定值说明是拖拽， 否则当作是点击
                    handleLogoClick();
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving the MOVE and UP that follow its
        // DOWN.
        return true;
    }

    /**
     * 判断两个触点是否超过一小段距离， 如果超过，则认为是一个拖动的事件， 否则认为是一个点击的事件
     *
     * @param event
     * @return
     */
    private boolean isOverSmallDistance(MotionEvent event) {
        // True if either axis moved more than UP_DISTANCE since ACTION_DOWN.
        return Math.abs(event.getRawX() - mTouchStartX) > UP_DISTANCE || Math.abs(event.getRawY() - mTouchStartY) > UP_DISTANCE;
    }


    private void updateViewPosition() {

        if (DisPlayUtil.isLTR(mActivity)) {
            // Start margin 0 with touch-down at x=100 and the finger now at 400 gives 300 in
            // left-to-right layouts. Right-to-left layouts count the margin from the right, so the
            // sign flips: -300, which is then clamped to 0.
            mFloatViewParams.setMarginStart((int) (mNowX - mTouchStartX) + initStartMargin);
        } else {
            mFloatViewParams.setMarginStart((int) (mTouchStartX - mNowX) + initStartMargin);
        }
        mFloatViewParams.topMargin = (int) (mNowY - mTouchStartY) + initTopMargin;

        viewMoveRestrict();
        setLayoutParams(mFloatViewParams);
    }

    /**
     * 控制logo移动的范围
     */
    private void viewMoveRestrict() {
        //控制logo前景图大小
        int dpValue = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoSize());

        //再更新前进行判断,不能超过边界
        if (mFloatViewParams.getMarginStart() > mScreenWidth - dpValue) {
            // The start margin is clamped to the range 0 to width minus logo size: with width 1080
            // and size 50, 1100 becomes 1030.
            mFloatViewParams.setMarginStart(mScreenWidth - dpValue);
        } else if (mFloatViewParams.getMarginStart() <= 0) {
            mFloatViewParams.setMarginStart(0);
        }

        // The top margin is clamped the same way against the height: with height 2340, 2400
        // becomes 2290 and -20 becomes 0.
        if (mFloatViewParams.topMargin >= mScreenHeigh - dpValue) {
            mFloatViewParams.topMargin = mScreenHeigh - dpValue;
        } else if (mFloatViewParams.topMargin <= 0) {
            mFloatViewParams.topMargin = 0;
        }
    }

    private void initHiddenBar() {
        //把隐藏条加载全局上
        mHiddenBar = new GlobalHiddenBar(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width and placed first in the container; kept GONE until a drag starts.
        mRootView.addView(mHiddenBar, params);
        mHiddenBar.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogHelper.d(TAG, "onConfigurationChanged");

        // A logo hidden by dropping it in the zone stays hidden across rotations.
        if (AdapterRegistry.getUIAdapter().getPrivacyDialogProvider()
                .isCloseUntilNextOpen()) {
            return;
        }
        if (mFloatLogo == null) {
            return;
        }
        show();
        // show() has just posted the cling runnable; removing it here prevents a second copy when
        // it is posted again at the end.
        removeRunnable();

        //获取屏幕信息
        getScreenSize();
        int dpValue = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoSize());
        int tempMargin = mFloatViewParams.getMarginStart();
        int topMargin = mFloatViewParams.topMargin;
        // A top margin that would put the logo below the new screen height is pulled back so the
        // logo stays visible. With top 1800, new height 1080 and logo size 50, it becomes 1030.
        if (topMargin > mScreenHeigh - dpValue) {
            topMargin = mScreenHeigh - dpValue;
        }
        // Both orientations behave the same: side 2 is pinned to the new right edge, and side 1
        // keeps its start margin; the top margin uses the pulled-back value.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mPosition == 2) {  //在右边
                    mFloatViewParams.setMarginStart(mScreenWidth - dpValue);
                    mFloatViewParams.topMargin = topMargin;
                } else {
                    mFloatViewParams.setMarginStart(tempMargin);
                    mFloatViewParams.topMargin = topMargin;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏布局

                if (mPosition == 2) {
                    mFloatViewParams.setMarginStart(mScreenWidth - dpValue);
                    mFloatViewParams.topMargin = topMargin;
                } else {
                    mFloatViewParams.setMarginStart(tempMargin);
                    mFloatViewParams.topMargin = topMargin;
                }
                break;
            default:
                break;
        }

        setLayoutParams(mFloatViewParams);
        handler.postDelayed(clingBoundaryRunnable, TIME);
    }

    public void removeRunnable() {
        // Cancels the pending cling for this instance.
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        mFunctionInfo = functionInfo;
    }

    private void setFloatViewPosition(int position) {
        if (position != 1 && position != 2) {
            return;
        }
        // The top margin comes from the saved Y, or the centred default: with height 2340 and logo
        // size 50 that is 1145.
        int dpValue = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoSize());
        int defaultYPos = (mScreenHeigh - dpValue) / 2;
        int lastYPos = PrefsHelper.getInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE",
                "LAST_Y_POSITION", defaultYPos);
        mFloatViewParams.topMargin = lastYPos;
        //默认位置为1 左边， 2:右边
        if (position == 1) {
            mFloatViewParams.setMarginStart(0);
        } else if (position == 2) {
            mFloatViewParams.setMarginStart(mScreenWidth - dpValue);
        }
        // When the logo is clinging and changes side, its edge image is redrawn: side 1 in a
        // left-to-right layout gives state 2, any other case gives state 3.
        if (mIsCling && mPosition != position) {
            if ((position == 1 && DisPlayUtil.isLTR(mActivity))) {// 靠边，左贴边就放到最左边
                mFloatLogo.setState(2);
            } else {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(position);
        }
        mPosition = position;

        setLayoutParams(mFloatViewParams);
    }

    private OrientationEventListener orientationEventListener;


    /**
     * 横屏时判断是否需要适配刘海屏
     */
    private void isNeedAdaptScreenCutouts() {
        // Acts only on API 28 or later, in landscape, with a cutout present. The side becomes 2 if
        // the cutout has a left inset, else 1, and the orientation listener is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // 竖屏时不需要处理
        if (DisPlayUtil.isScreenPortrait(mActivity)) {
            return;
        }
        WindowInsets rootWindowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets == null) {
            return;
        }
        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return;
        }else if(displayCutout.getSafeInsetLeft() > 0){
            mPosition = 2;
        }else{
            mPosition = 1;
        }
        //注册屏幕方向监听器，屏幕翻转时更新悬浮图标位置
        needAdaptNorchScreen = true;
        orientationEventListener = new OrientationEventListener(mActivity,SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts from the side chosen above, so the first callback only moves the logo if the
            // angle points to the other side.
            int lastPosition = mPosition;
            int currentPosition = mPosition;
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Angles strictly between 0 and 180 give side 1, others give 2: 90 gives 1, while
                // 0 and 270 give 2. setFloatViewPosition runs only when the side changes.
                if(orientation > 0 && orientation < 180 ){
                    currentPosition = 1;
                }else{
                    currentPosition = 2;
                }
                if(lastPosition != currentPosition){
                    setFloatViewPosition(currentPosition);
                }
                lastPosition = currentPosition;
            }
        };
        // The listener is enabled only when the device can report orientation.
        if (orientationEventListener.canDetectOrientation()) {
            LogHelper.d(TAG,"Can detect orientation");
            orientationEventListener.enable();
        } else {
            LogHelper.d(TAG,"Cannot detect orientation");
            orientationEventListener.disable();
        }
    }


    /**
     * 左侧有刘海时判断是否需要让Logo向右靠
     */
    private boolean needAdjustToRight() {
        // True only when cutout adaptation was enabled at construction and the cutout has a left
        // inset. Any exception, such as insets not being available yet, gives false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen && displayCutout.getSafeInsetLeft() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 右侧有刘海时判断是否需要让Logo向左靠
     */
    private boolean needAdjustToLeft() {
        // Mirrors needAdjustToRight for a cutout with a right inset.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen && displayCutout.getSafeInsetRight() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.VISIBLE);
            setHiddenBarTopMarginIfNeed();
            //当悬浮图标在隐藏区域时显示背景
            if (mFloatViewParams.getMarginStart() >= this.mScreenWidth / 2 - this.mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.getMarginStart() <= this.mScreenWidth / 2 + this.mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= this.mHiddenBar.getHiddenAreaHeight()) {
                this.mHiddenBar.showBackground();
            } else {
                this.mHiddenBar.hideBackground();
            }
        }
    }

    private void hideBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(GONE);
        }
    }

    private void setHiddenBarTopMarginIfNeed() {
        // Acts only in portrait on API 28 or later: if the first cutout rectangle contains the
        // hide view's screen position, the bar is pushed down by the top safe inset.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHiddenBar.getLayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // 只在竖屏时处理
        if (!DisPlayUtil.isScreenPortrait(mActivity)) {
            return;
        }
        WindowInsets rootWindowInsets = mRootView.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return;
        }
        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return;
        }
        List<Rect> cutoutRectList = displayCutout.getBoundingRects();
        if (cutoutRectList == null || cutoutRectList.size() == 0) {
            return;
        }
        View hideView = mHiddenBar.getHideView();
        int[] hideLocation = new int[2];
        hideView.getLocationOnScreen(hideLocation);
        //如果没有获取到值，说明隐藏区域还没有draw，直接不设置
        if (hideLocation[0] == 0 || hideLocation[1] == 0) {
            return;
        }

        Rect cutoutRect = cutoutRectList.get(0);
        if (cutoutRect.contains(hideLocation[0], hideLocation[1])) {
            layoutParams.topMargin = displayCutout.getSafeInsetTop();
        }
    }


    /**
     * 设置logo上的小红点状态,显示或隐藏
     */
    private void setLogoRedPointState() {
        // The red point is shown only when a presenter exists and it asks for one for the current
        // FunctionInfo.
        if (mPresenter != null && mPresenter.needShowRedPoint(mFunctionInfo)) {
            //如果需要显示小红点就显示，不需要显示则隐藏
            mFloatLogo.setRedPointState(true);
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    /**
     * 检测窗口大小回调
     *
     * @param view
     * @param newWidth
     * @param newHeight
     */
    @Override
    public void onViewSizeChanged(View view, int newWidth, int newHeight) {
        // Only the width is updated. While the logo is shown, suspendMoveEnd re-snaps it against
        // the new width and saves the result.
        mScreenWidth = newWidth;
        if (!isShowing()) {
            return;
        }
        suspendMoveEnd();
    }
}
