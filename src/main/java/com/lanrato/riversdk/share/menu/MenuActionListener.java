/*
 * Callback that receives a clicked menu item's key and its MenuFunctionInfo.
 */
package com.lanrato.riversdk.share.menu;

import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

public interface MenuActionListener {
    void onMenuItemClick(String key, MenuFunctionInfo info);
}
