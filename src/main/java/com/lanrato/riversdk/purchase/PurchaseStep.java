package com.lanrato.riversdk.purchase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 调发货接口的步骤
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseStep {
    /**
     * 第一步
     */
    String STEP_1 = "1";
    /**
     * 第二步(重试发货)
     */
    String STEP_2 = "2";
    /**
     * 第三步(主动查询订单)
     */
    String STEP_3 = "3" ;
}
