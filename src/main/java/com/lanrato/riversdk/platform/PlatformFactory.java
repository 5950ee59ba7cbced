package com.lanrato.riversdk.platform;

import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;

/**
 * 创建广告平台的工厂方法
 *
 * <p>
 *     负责广告平台的创建和平台配置对象的创建
 * </p>
 */
public interface PlatformFactory {
    /**
     * 创建对应广告平台的配置对象
     *
     * @param appKey  对应广告平台中所对应游戏的key
     * @param enable  是否启用对应的广告平台
     * @return 广告平台的配置对象
     */
    AdPlatformConfig createConfig(String appKey, boolean enable);

    /**
     * 创建广告平台
     *
     * @return 广告平台
     */
    AdPlatform build();
}
