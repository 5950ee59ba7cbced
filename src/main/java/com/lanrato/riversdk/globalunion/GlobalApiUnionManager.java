/*
 * API-union manager whose static block registers FloatViewBusinessService, PopupBusinessService,
 * ScoreBusinessService, SDKInitBusinessService and LogBusinessService with ApiUnionBase. It is a
 * singleton whose own init and enter-game hooks are empty.
 */
package com.lanrato.riversdk.globalunion;

import android.content.Context;

import com.lanrato.riversdk.apiunion.ApiUnionBase;
import com.lanrato.riversdk.business.FloatViewBusinessService;
import com.lanrato.riversdk.business.PopupBusinessService;
import com.lanrato.riversdk.business.ScoreBusinessService;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.logservice.LogBusinessService;
import com.lanrato.riversdk.logservice.SDKInitBusinessService;

public class GlobalApiUnionManager extends ApiUnionBase {

    private static final String TAG = "GlobalApiUnionManager";

    static {
        // Services are registered once, in this order, when the class initialises.
        ApiUnionBase.register(new FloatViewBusinessService());

        // 配置api触发弹窗业务处理
        ApiUnionBase.register(new PopupBusinessService());

        // 配置好评业务处理
        ApiUnionBase.register(new ScoreBusinessService());

        ApiUnionBase.register(new SDKInitBusinessService());

        ApiUnionBase.register(new LogBusinessService());
    }

    private static class SingletonHolder {
        public static final GlobalApiUnionManager INSTANCE = new GlobalApiUnionManager();
    }

    public static GlobalApiUnionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return TAG;
    }

    private GlobalApiUnionManager() {
    }

    /**
     * Both hooks are empty, so this class adds no work of its own at init or enter game.
     */
    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onEnterGame(Context context, RoleData roleData) {

    }

}
