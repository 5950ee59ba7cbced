/*
 * Static registry mapping keys to CallbackProcessor instances, filled with the purchase callback
 * processor when the class loads.
 */
package com.lanrato.riversdk.processor;

import com.lanrato.riversdk.purchaseprocess.PurchaseCallbackProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 过程处理类的管理类，
 * <p>
 * {@link CallbackProcessor}
 */
public final class CallbackProcessorRegistry {

    /**
     * Public and mutable, so other code can add or replace entries by key.
     */
    public static Map<String, CallbackProcessor> processors = new HashMap<>();

    static {
        processors.put(ProcessorKeys.PURCHASE_CALLBACK, new PurchaseCallbackProcessor());
    }

    /**
     * 根据key得到相应的过程处理类
     *
     * @param key - {@link ProcessorKeys}
     * @return CallbackProcessor
     */
    public static CallbackProcessor getProcessor(String key) {
        // Returns null for any key that was never registered.
        return processors.get(key);
    }

    public interface ProcessorKeys {
        /**
         * 处理购买业务
         * {@link PurchaseCallbackProcessor}
         */
        String PURCHASE_CALLBACK = "PURCHASE_CALLBACK_PROCESSER";
    }
}
