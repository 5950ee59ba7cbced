package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.resupply.ResupplyManager;

/**
 * Completes an order kept without its server or role (an order from before the login) with the
 * user and role logged in now.
 */
public class OrderInfoUtils {

    private OrderInfoUtils() {
    }

    public static void complete(OrderInfo orderInfo) {
        UserInformation user = UserInformation.getInstance();
        RoleData role = new RoleData(user.getServerId(), user.getRoleId(), user.getRoleName(), user.getRoleLevel());
        ResupplyManager.getInstance().completeOrderUserAndRoleInfo(orderInfo, role, user.getUserId(), user.getLoginAccount());
    }
}
