/*
 * Defines the shared contract for float view managers: subclasses supply init, show, hide and
 * destroy, while the base class holds one RoleData that callers set and read.
 */
package com.lanrato.riversdk.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.data.RoleData;

public abstract class BaseFloatViewManager {
    public static final String TAG = "IManager";

    protected RoleData mRoleData;

    public abstract void init(Context mContext) ;
    public abstract void show(Activity activity);
    public abstract void hide(Activity activity);
    public abstract void destroy();

    public RoleData getRoleData() {
        return mRoleData;
    }

    public void setRoleData(RoleData mRoleData) {
        this.mRoleData = mRoleData;
    }
}
