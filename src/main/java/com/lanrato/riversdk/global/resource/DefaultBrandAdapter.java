/*
 * Default brand strategy that reports a fixed brand name and resolves the SDK name from
 * SDKInformation.
 */
package com.lanrato.riversdk.global.resource;

import android.text.TextUtils;

import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.utils.DefaultValues;

/**
 * global 默认的品牌名称处理类，总是返回37games
 */
public class DefaultBrandAdapter extends BrandAdapter {

    @Override
    public String getBrandName() {
        return "37games";
    }

    protected String getSdkName() {
        String sdkName = SDKInformation.getInstance().getSdkName();
        // A null or empty name falls back to the default SDK name from DefaultValues.
        return TextUtils.isEmpty(sdkName) ? DefaultValues.getDefaultSdkName() : sdkName;
    }
}
