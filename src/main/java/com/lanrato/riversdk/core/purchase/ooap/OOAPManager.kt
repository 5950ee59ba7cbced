/*
 * Builds delivery tasks for resupply orders that an OOAP history filter recognizes, and keeps
 * those orders pending until delivery succeeds. In create, the first filter whose helper accepts
 * the purchase data wins. The order is then recorded, filled with cached user and role data, and
 * wrapped in an OOAPDeliverTask that forwards results to that filter. Lifecycle events clear the
 * cached role. Each ENTER_SERVER event refreshes it and completes every pending order.
 */
package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.eventbus.ISubscriber
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.model.UserInformation
import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.ooap.deliver.OOAPDeliverTask
import com.lanrato.riversdk.core.purchase.ooap.filter.OOAPHistoryFilterChainImpl
import com.lanrato.riversdk.data.RoleData
import com.lanrato.riversdk.listener.ResupplyCallback
import com.lanrato.riversdk.resupply.ResupplyManager
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo
import com.lanrato.riversdk.resupplytask.ResupplyTask
import com.lanrato.riversdk.utils.StringUtils
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object OOAPManager : ResupplyManager.ResupplyTaskFactory {

    /**
     * Set only by ENTER_SERVER events and reset to null on init, login, logout and destroy; while
     * it is null, create fills in no order details.
     */
    private var roleData: RoleData? = null

    /**
     * Copied from UserInformation on each ENTER_SERVER event and, unlike roleData, never cleared
     * by the lifecycle callbacks.
     */
    private var loginAccount: String? = null
    private var uid: String? = null

    private val filerChain = OOAPHistoryFilterChainImpl()

    // 尚未补单成功、待补充用户及角色信息的补单
    internal val ooapResupplyInfoList: MutableList<ResupplyInfo> = CopyOnWriteArrayList()

    /**
     * 重补单任务创建
     *
     * @param name          任务名称
     * @param resupplyInfo  任务商品信息
     * @return              重补单任务
     */
    override fun create(name: String, resupplyInfo: ResupplyInfo): ResupplyTask? {

        val context = RiverSDKApplicationProxy.getContext()
        // Filters are tried in chain order and the first match returns; when none matches, create
        // returns null and the order is not added to the pending list.
        for (filter in filerChain.getFilters()) {

            if (filter.getHelper().instanceOf(context, resupplyInfo.storePurchaseData)) {

                ooapResupplyInfoList.add(resupplyInfo)

                // 尝试补充用户及角色信息
                val orderInfo = resupplyInfo.orderInfo
                completedOrderUserAndRoleInfo(orderInfo, roleData, uid, loginAccount)

                return OOAPDeliverTask(name, resupplyInfo, object : ResupplyCallback<JSONObject> {

                    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
                        // Only success removes the order from the pending list; after a failure or
                        // cancel it stays there and is completed again on later ENTER_SERVER
                        // events.
                        ooapResupplyInfoList.remove(resupplyInfo)
                        filter.onResupplySuccess(t, resupplyInfo)
                    }

                    override fun onResupplyFailure(error: String?, resupplyInfo: ResupplyInfo?) {
                        filter.onResupplyFailure(error, resupplyInfo)
                    }

                    override fun onResupplyCancel() {
                        filter.onResupplyCancel()
                    }


                })

            }

        }

        return null
    }


    private fun completedOrderUserAndRoleInfo(orderInfo: OrderInfo, roleData: RoleData?, uid: String?, loginAccount: String?) {
        LogHelper.d("OOAPManager", "completedOrderUserAndRoleInfo orderInfo=${orderInfo} roleData=${roleData} uid=${uid} loginAccount=${loginAccount}")
        // Fills only when role data, uid and account are all present and the order lacks a server
        // id or a role name; for example, an empty serverId with roleName set still fills,
        // overwriting roleName too.
        if (roleData == null || StringUtils.isEmpty(uid)
            || StringUtils.isEmpty(loginAccount)
            || !(StringUtils.isEmpty(orderInfo.serverId) || StringUtils.isEmpty(orderInfo.roleName))) {
            return
        }

        with(orderInfo) {
            serverId = roleData.serverId2
            roleId = roleData.roleId
            this.roleName = roleData.roleName
            roleLevel = roleData.roleLevel
            this.userId = uid
            this.loginAccount = loginAccount
        }

    }


    /**
     *  获取 OOAP 历史订单过滤链
     */
    fun getFilterChain(): OOAPHistoryFilterChainImpl {
        return filerChain
    }

    /**
     * As an object, OOAPManager runs this block on first access, so the lifecycle callback and
     * event subscription are registered only from then on.
     */
    init {
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() {
                // 清空用户角色缓存
                roleData = null
            }
            override fun onLogin() {
                // 清空用户角色缓存
                roleData = null
            }
            override fun onLogout() {
                // 清空用户角色缓存
                roleData = null
            }
            override fun onDestroy() {
                // 清空用户角色缓存
                roleData = null
            }
            override fun onEnterServer() {}
        })

        // Each server entry replaces the cached role and rereads uid and account from
        // UserInformation before completing every pending order.
        RiverEventBus.subscribe(object : ISubscriber<RoleData>(eventMsg = "ENTER_SERVER") {
            override fun onReceive(t: RoleData) {
                roleData = t

                val userInfo = UserInformation.getInstance()
                loginAccount = userInfo.loginAccount
                uid = userInfo.userId

                completedUserAndRoleInfoIfNeed(roleData, uid, loginAccount)
            }

        })
    }


    private fun completedUserAndRoleInfoIfNeed(roleData: RoleData?, uid: String?, loginAccount: String?) {
        LogHelper.d("OOAPManager", "completedUserAndRoleInfoIfNeed roleData=${roleData} uid=${uid} loginAccount=${loginAccount}")
        // Iterating a CopyOnWriteArrayList walks a snapshot, so adds or removes made by concurrent
        // tasks during the loop do not throw and are not seen by it.
        val ooapResupplyInfoList = ooapResupplyInfoList
        if (ooapResupplyInfoList.isEmpty()) {
            return
        }

        for (resupplyInfo in ooapResupplyInfoList) {
            ResupplyManager.getInstance().completeOrderUserAndRoleInfo(resupplyInfo.orderInfo, roleData, uid, loginAccount)
        }
    }

}
