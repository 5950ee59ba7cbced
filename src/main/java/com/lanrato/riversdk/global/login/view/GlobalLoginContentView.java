/*
 * Full-screen login host: a dimmed backdrop, an SDK icon and logo, and a frame into which child
 * screens are added. Child screens are found by tag. showView hides the current screen, shows the
 * named one and moves it to the top of a stack. The back key then returns to the previous screen,
 * and only when the stack runs out is back handed to the showing view or the presenter. Login and
 * register screens are created once through the UI adapter, email and phone login open separate
 * dialogs, and activity lifecycle calls are forwarded only to the showing view.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.AutoClickDetector;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.login2.LoginPresenter;
import com.lanrato.riversdk.utils.StringUtils;

import java.util.Stack;

import org.json.JSONObject;

public class GlobalLoginContentView extends IView implements ILoginContentView{
	public static final String TAG = "GlobalLoginContentView";
	public final static String LOGIN_FAIL_INFO = "LOGIN_FAIL_INFO";

	/** 使用栈进行界面的管理 */
	private Stack<IView> viewStack = new Stack<IView>();

	private RelativeLayout rlContainer;
	private ImageView ivSdkIcon;
	private ImageView ivSdkLogo;
	private FrameLayout flContentView;

	private IView showingView;

	private LoginViewFactory viewFactory = new LoginViewFactory();
	/**
	 * Built with this view as its target and shared by every child screen and dialog opened here.
	 */
	private LoginPresenter presenter = new LoginPresenter(this);
	private AutoClickDetector autoClickDetector;
	
	public GlobalLoginContentView(Activity activity) {
		super(activity);
		initView();
	}

	public GlobalLoginContentView(Activity activity, Bundle bundle) {
		super(activity, bundle);
		initView();
	}

	private void initView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);		
		// An ARGB colour with alpha 0x80 (128 of 255), so the backdrop is black at about half
		// opacity.
		setBackgroundColor(Color.parseColor("#80000000"));

		inflate(mActivity, ResourceUtils.getLayoutId(mActivity,"g1_sdk_login_content_view_layout"), this);
		rlContainer = (RelativeLayout) findViewById(ResourceUtils.getResourceId(getContext(), "rl_container"));
		ivSdkIcon = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
		ivSdkLogo = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_logo"));

		flContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
		
		modifySDKRes();

		// Only the exact string "0" hides the icon and logo. INVISIBLE keeps their space, so the
		// rest of the layout does not shift.
		if("0".equals(SDKInformation.getInstance().getRiverSDKSettings(mActivity).getShowSDKLogo())) {
			ivSdkIcon.setVisibility(View.INVISIBLE);
			if(null != ivSdkLogo) {
				ivSdkLogo.setVisibility(View.INVISIBLE);
			}
		}

		setTag(TAG);

		// 默认界面
		addDefaultView();

		// Set up after the default screen is added. It receives every touch on this view, targets
		// the container, and its recorded taps are reported from onStop.
		autoClickDetector = new AutoClickDetector(mActivity);
		autoClickDetector.setTargetView(rlContainer);
		
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return autoClickDetector.onTouchEvent(event);
			}
		});

		showLoginErrorDialogIfNeed();
	}
	
	/**
	 * 用户可以进行一定的修改SDK中UI的机会。
	 */
	private void modifySDKRes() {
		if(null != ivSdkIcon) {
			ivSdkIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_icon"));
		}
		
		if(null != ivSdkLogo) {
			ivSdkLogo.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_default_logo"));
		}
	}

	private void addDefaultView() {
		// 默认使用登录界面
		showLoginView();
	}

	/**
	 * 如果有登陆错误信息，弹出Dialog显示
	 */
	private void showLoginErrorDialogIfNeed() {
		// LOGIN_FAIL_INFO is expected to hold a JSON object. The dialog appears only when
		// NEED_POPUP is 1, and missing keys fall back to 0 or an empty string through optInt and
		// optString. Text that is not valid JSON is caught and only printed.
		if(null != mBundle) {
			String failMsg = mBundle.getString(LOGIN_FAIL_INFO);
			if(null != failMsg) {
				try {
					JSONObject jsonObject = new JSONObject(failMsg);
					int isShow = jsonObject.optInt("NEED_POPUP");
					String errorMsgKey = jsonObject.optString("msg");

					if(isShow == 1) {
						String buttonTIp = jsonObject.optString("POPUP_BTN_TEXT");
						String buttonUrl = jsonObject.optString("POPUP_BTN_URL");

						GlobalLoginManager.showLoginErrorDialog(mActivity,errorMsgKey,buttonTIp,buttonUrl);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	private class LoginViewFactory {
		public IView createLoginView(String type, Bundle bundle) {
			// Any other type returns null. addChild ignores null, so the following showView finds
			// nothing and the screen is left unchanged.
			if ("GlobalLoginView".equals(type)) {
				return AdapterRegistry.getUIAdapter().createLoginView(getActivity(), presenter);
			} else if ("GlobalRegisterView".equals(type)) {
				return AdapterRegistry.getUIAdapter().createRegisterView(getActivity(), bundle, presenter);
			}

			return null;
		}
	}

	public void onStart(Activity activity) {
		if(null != showingView) {
			showingView.onStart(activity);
		}
	}

	public void onRestart(Activity activity) {
		if(null != showingView) {
			showingView.onRestart(activity);
		}
	}

	public void onResume(Activity activity) {
		if(null != showingView) {			
			showingView.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		if(null != showingView) {
			showingView.onPause(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode,
								 int resultCode, Intent data) {
		if(null != showingView) {
			showingView.onActivityResult(activity, requestCode, resultCode, data);				
		}
	}

	public void onStop(Activity activity) {
		if(null != showingView) {
			showingView.onStop(activity);			
			// Tap points are reported only while a screen is showing.
			autoClickDetector.reportTapPoints();
		}
	}

	public void onDestroy(Activity activity) {
		if(null != showingView) {
			showingView.onDestroy(activity);			
		}
	}

	public void onCreate(Activity activity) {
		if(null != showingView) {
			showingView.onCreate(activity);			
		}
	}

	/**
	 * 让一个View返回键出栈
	 */
	public void putView2Stack(IView view) {
		// Removing first keeps each view in the stack once: showing A, then B, then A again leaves
		// the stack as [B, A].
		if (viewStack.contains(view)) {
			viewStack.remove(view);
		}

		viewStack.add(view);			
	}	
	
	/**
	 * 将View 弹出栈
	 */
	public IView popViewFormStack() {
		return viewStack.empty() ? null : viewStack.pop();
	}
	
	/**
	 * 获取View栈顶的View
	 */
	public IView peekViewFormStack() {
		return viewStack.empty() ? null : viewStack.peek();
	}

	public View findChild(String tag) {
		if(StringUtils.isNotEmpty(tag)) {
			return flContentView.findViewWithTag(tag);
		}
		return null;
	}
	
	public void addChild(IView iView) {
		if (null != iView) {
			flContentView.addView(iView);
		}
	}
	
	public void addChild(IView iView, FrameLayout.LayoutParams params){
		if (null != iView && null != params) {
			flContentView.addView(iView,params);
		}
	}	

	
	public void removeChild(View view) {
		if(null != view) {
			flContentView.removeView(view);
		}
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onClick(View v) {
		RiverDataMonitor.getInstance().trackViewClick(this, v);
	}

	@Override
	public void onBackPressed() {
		// Example: with A and then B shown, back pops B, peeks A and calls showView with A's tag.
		// showView re-adds A, so the stack is [A] again. With only one screen, the pop empties the
		// stack and back goes to that screen. Each stacked view needs a non-null tag for
		// getTag().toString().
		super.onBackPressed();
		
		// 先进到栈顶界面去
		popViewFormStack();
		View stackTopView = peekViewFormStack();
		if(null != stackTopView) {
			showView(stackTopView.getTag().toString());
		}
		// stack没得就直接把当前的this处理掉
		else {
			if(null != showingView) {
				showingView.onBackPressed();
			}
			else if(null != presenter){
				presenter.goBack(getActivity());
			}
			
		}
	}

	public void showView(String tag) {
		View view = findChild(tag);
		// Showing the screen that is already current does nothing, so the stack is not reordered.
		if(null != view && !view.equals(showingView)) {
			if(null != showingView) {
				showingView.setVisibility(View.GONE);
			}

			view.setVisibility(View.VISIBLE);

			// 将当前列表显示的View压入栈中.
			putView2Stack((IView)view);					
			showingView = (IView)view;			
		}
	}

	@Override
	public void showLoginView() {
		// The screen is created once, and later calls re-show the existing child by tag. This
		// relies on the adapter's view carrying the tag GlobalLoginView.
		if(null == findChild("GlobalLoginView")) {
			addChild(viewFactory.createLoginView("GlobalLoginView", mBundle));
		}

		showView("GlobalLoginView");
	}

	@Override
	public void showEmailLoginView() {
		// Each call builds a new dialog. Nothing is pushed on the stack, so back never steps into
		// it.
		new GlobalPlatformLoginDialog(mActivity,presenter, UserType.EMAIL_TYPE).show();
	}

	@Override
	public void showPhoneLoginView() {
		new GlobalPlatformLoginDialog(mActivity,presenter,UserType.PHONE_TYPE).show();
	}

	@Override
	public void showRegisterView() {
		if(null == findChild("GlobalRegisterView")) {
			addChild(viewFactory.createLoginView("GlobalRegisterView", mBundle));
		}

		showView("GlobalRegisterView");
	}
	

}
