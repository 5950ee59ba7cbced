package com.lanrato.riversdk.hosttest;

/**
 * 测试域名插件接口
 *
 */
public interface HostTestPlugin {

    /**
     * 是否激活本插件
     */
    boolean isActivated();

    /**
     * @return the name of current plugin
     */
    String getName();

    /**
     * If host comply the plugin's rule.
     *
     * @param host Host that plugin care
     * @return true if host comply the plugin's rule, otherwise false.
     */
    boolean matchesHost(String host);

}
