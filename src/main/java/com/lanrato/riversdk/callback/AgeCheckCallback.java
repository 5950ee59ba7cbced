package com.lanrato.riversdk.callback;

/**
 * 适龄的回调处理
 *
 */
public interface AgeCheckCallback {
    /**
     * 满足适龄年龄时的处理
     */
    public void satifyRequiredAge();

    /**
     * 不满足适龄年龄时的处理
     */
    public void underRequiredAge();
}
