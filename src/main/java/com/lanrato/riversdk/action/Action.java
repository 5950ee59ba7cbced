package com.lanrato.riversdk.action;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.core.tca.model.Trigger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public interface Action<T> {

    /**
     * SOURCE retention drops the annotation at compile time. The constants 1 and 2 are the stage
     * values that GlobalTcaCoreManager.onStage switches on.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StageMode {
        int STAGE_INIT = 1;
        int STAGE_ENTER = 2;

    }

    /**
     * 标识tca的触发条件
     *
     * @return String
     */
    String getTag();

    /**
     * 标识注册的业务在哪个阶段中进行触发
     *
     * @return int
     * @see StageMode
     */
    int getStage();

    boolean runOnThread();

    /**
     * 标识当前的Action是否可以重复使用
     *
     * @return boolean
     */
    boolean isRepeatable();

    /**
     * 初始化处理。进行一些初始化参数之类的操作
     *
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 是否需要激活
     *
     * @return boolean
     */
    boolean isActivated();

    /**
     * 解析服务器配置的tca数据。
     *
     * @param jsonValues jsonObject 里面的string内容包含被解析的参数
     * @param modelData  要传递的参数
     */
    void parseParams(int triggerMode, JSONObject jsonValues, T modelData);

    /**
     * 获取调用api传递参数生成的bundle数据
     *
     * @param modelData 传递的参数对象
     * @return
     */
    Bundle getRequestParams(T modelData);

    /**
     * 触发条件达成后，对应的处理逻辑
     *
     * @param context
     * @param trigger 触发条件数据
     */
    void process(Context context, Trigger trigger);
}
