/*
 * Contract for a named handler that processes a result map together with a parameter map.
 */
package com.lanrato.riversdk.processor;

import java.util.Map;

/**
 * 过程处理类的注册接口，用户按照接口描述注册业务处理的类。
 */
public interface CallbackProcessor {

    /**
     * 当过程需要处理某个业务时，进行的动作
     */
    void process(Map<String, String> result, Map<String, String> params);

    String getName();
}
