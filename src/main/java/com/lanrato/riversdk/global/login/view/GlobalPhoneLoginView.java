/*
 * Shows the phone-number login screen: the user picks an area code from a popup list and enters a
 * number. The login button copies the number and the selected code into inherited fields and asks
 * the presenter to send a verification code, passing this view along. Area codes come from
 * LoginButtonFactory, fall back to a built-in array when none are returned, and the first code is
 * selected by default. Code "0" is shown as "Other" and every other code with a leading "+".
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.adapter.AbsRecyclerAdapter;
import com.lanrato.riversdk.core.login.adapter.RecyclerViewHolder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalPhoneLoginView extends BasePlatformLoginView {

    public static final String TAG = "GlobalPhoneLoginView";

    private EditText etAccount;
    private ImageView ivMoreAccount;
    private TextView tvAreaCode; // 显示区号
    private Button btnPhoneLogin;
    private ImageView ivClose;
    protected View contentView;
    private PopupWindow areaPopupView;
    private AreaCodeAdapter adapter;
    private List<String> areaCodeLis;

    /**
     * Holds the raw code such as "86", not the displayed text "+86".
     */
    private String selectAreaCodeInfo;

    /**
     * The fallback list, shown in this order. "0" is the last entry and is displayed as "Other".
     */
    public static final String[] AREA_CODE_ARRAY = new String[] {
            "60", "65", "63", "62", "66",
            "84", "86", "886", "852", "853",
            "61", "81", "1", "82", "856",
            "64", "966", "855", "971", "0"
    };

    /**
     * "0" is the only code with a label. Every other code is displayed as "+" followed by the
     * code.
     */
    private static Map<String, String> AREA_CODE_MAP = new HashMap<String, String>(1) {
        {
            put("0","Other");
        }
    };


    public GlobalPhoneLoginView(Activity activity, LoginPresenter presenter) {
        super(activity, presenter);
    }

    /**
     * An empty list from the factory falls back to a new ArrayList copy of AREA_CODE_ARRAY.
     */
    private List<String> getPhoneAreaCodeList() {
        List<String> list = LoginButtonFactory.getPhoneAreaCodes(mActivity);
        if (!list.isEmpty()) {
            return list;
        }
        return new ArrayList<>(Arrays.asList(AREA_CODE_ARRAY));
    }

    private void initAreaPopupView() {

        // The popup size comes from dimension resources already converted to pixels.
        int height = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "g1_dp_80"));
        int width = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "g1_dp_60"));

        areaPopupView = new PopupWindow(etAccount, width, height, true);

        View areaCodeLayoutView = LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_area_code_pop_up_view"), null);
        RecyclerView areaCodeRecyclerView = (RecyclerView) areaCodeLayoutView
                .findViewById(ResourceUtils.getResourceId(mActivity, "rv_area_code"));
        // The adapter already exists here, because initData runs from initView before any click
        // can build the popup.
        areaCodeRecyclerView.setAdapter(adapter);
        areaCodeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        areaPopupView.setContentView(areaCodeLayoutView);
        areaPopupView.setTouchable(true);
        areaPopupView.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * The list must not be empty, because index 0 is read for the default selection.
     */
    private void initData() {
        areaCodeLis = getPhoneAreaCodeList();
        adapter = new AreaCodeAdapter(mActivity);
        adapter.addAll(areaCodeLis);
        tvAreaCode.setText(showAreaCode(areaCodeLis.get(0)));
        selectAreaCodeInfo = areaCodeLis.get(0);
        // The adapter was filled from areaCodeLis in the same order, so a row position indexes the
        // list directly. The popup is already built whenever a row can be clicked.
        adapter.setOnItemClickListener((holder, view, position) -> {
            tvAreaCode.setText(showAreaCode(areaCodeLis.get(position)));
            selectAreaCodeInfo = areaCodeLis.get(position);
            areaPopupView.dismiss();
        });

    }

    @Override
    public GlobalVerifyCodeDialog.VerifyCodeType getVerifyCodeType() {
        return GlobalVerifyCodeDialog.VerifyCodeType.PHONE_LOGIN;
    }

    @Override
    public void initView() {

        // Inflating with this view as the root attaches the layout to it, so contentView refers to
        // this view.
        contentView = LayoutInflater.from(mActivity).inflate(
                ResourceUtils.getLayoutId(mActivity, "g1_sdk_phone_login_view_layout"), this);
        etAccount = (EditText) contentView
                .findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        ivMoreAccount =
                (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_more_account"));
        tvAreaCode = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "tv_area_code"));
        btnPhoneLogin = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        ivClose =
                (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_close"));

        ivMoreAccount.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        setTag(TAG);
        // Runs last because it writes to tvAreaCode, which is looked up above.
        initData();
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(tvAreaCode)) {
            showAreaCodeList();
        } else if (v.equals(btnPhoneLogin)) {
            // account and areaCode are inherited fields read by sendPhoneCode.
            account = etAccount.getText().toString().trim();
            areaCode = String.valueOf(selectAreaCodeInfo);
            sendPhoneCode();
        } else if (v.equals(ivClose)) {
            // mBaseDialog is the hosting dialog, which GlobalPlatformLoginDialog sets through
            // setBaseDialog. Without one the close icon does nothing.
            if (mBaseDialog != null) {
                mBaseDialog.dismiss();
            }
        }
    }

    private void sendPhoneCode() {
        if (mPresenter != null) {
            // An empty number shows the phone error toast and sends no request. Nothing at all
            // happens without a presenter.
            if (TextUtils.isEmpty(account)) {
                mPresenter.showToastRes(mActivity, "g1_sdk_phone_error_tip");
                return;
            }
            mPresenter.sendPhoneCode(mActivity, account, areaCode, this);
        }
    }

    /**
     * Example: "86" becomes "+86" and "0" becomes "Other".
     */
    private static String showAreaCode(String areaCode) {
        if (AREA_CODE_MAP.containsKey(areaCode)) {
            return AREA_CODE_MAP.get(areaCode);
        } else {
            return "+" + areaCode;
        }
    }

    private void showAreaCodeList() {
        if (areaPopupView == null) {
            initAreaPopupView();
        }
        // The offset is half the width difference. Example: a 180 px popup over a 60 px label
        // gives left 60, so it is drawn 60 px to the left of the label's start.
        int left = (areaPopupView.getWidth() - tvAreaCode.getWidth()) / 2;
        areaPopupView.showAsDropDown(tvAreaCode, -left, 0, Gravity.CENTER);
    }

    /**
     * Uses one row layout for every code and binds the code's display text to it.
     */
    static class AreaCodeAdapter extends AbsRecyclerAdapter<String> {

        private Context context;

        public AreaCodeAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getLayoutResId(String s) {
            return ResourceUtils.getLayoutId(context, "g1_sdk_item_area_code");
        }

        @Override
        public void onUpdate(RecyclerViewHolder holder, String o, int position) {
            holder.setText(ResourceUtils.getResourceId(context, "tv_area_code"), showAreaCode(o));
        }


    }

}
