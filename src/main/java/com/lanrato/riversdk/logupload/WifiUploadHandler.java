/*
 * Uploads a log task and prefers Wi-Fi upload credentials. When getNetworkState reports a positive
 * value, the task goes straight to the parent upload. Otherwise it takes the URL and token from
 * the init upload info, or else from the first matching stored record, and uploads with those.
 * When neither exists, it marks the upload as waiting.
 */
package com.lanrato.riversdk.logupload;

import android.util.Log;

import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.net.chunks.UploadTask;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;

import java.util.List;

/**
 * 仅wifi 处理器
 */
public class WifiUploadHandler extends LogUploadHandler {
    private final static String TAG = "WIFIUploadHandler";
    @Override
    protected void upload(UploadTask config) throws Exception{
        if(getNetworkState() > 0){
            super.upload(config); // 先直接尝试上传
        }else{
            UploadInfo wifiInitResult = getInitUploadInfo();
            if(null != wifiInitResult){
                config.setUploadUrl(wifiInitResult.getUploadUrl());
                config.setUploadToken(wifiInitResult.getUploadToken());
                // fromInit true marks credentials taken from the init info; the stored-list path
                // sets it false.
                config.setFromInit(true);
                uploadWithResult(requestResult, config);
            }else if(getLocalWifiUploadInfo(config) != null){
                uploadWithResult(requestResult, config);
            }else{
                // With no usable info, the state becomes waiting with status 3 and nothing is
                // uploaded in this call.
                uploadState.setWaiting(true);
                uploadState.setStatus(3);
            }
        }
    }

    public WifiUploadHandler(InitRequestResult initRequestResult) {
        super(initRequestResult);
    }

    /**
     * 向本地查询可用的上传信息
     */
    private UploadInfo getLocalWifiUploadInfo(UploadTask config) {
        UploadInfo uploadResultBean = null;

        List<UploadInfo> list2 = UploadInfoManager.getInstance().getUploadInfoList();
        if(list2 != null && list2.size() != 0){
            for(UploadInfo info: list2){
                // Takes the first record that is not yet uploaded, is valid and has network type
                // 1. A match also stores the record via setUploadInfo and writes its URL and token
                // into config, so the lookup has side effects. A null or empty list returns null.
                if(!info.isUploaded() && info.isValid() && info.getNetworkType() == 1){
                    Log.e(TAG, "getLocalWifiUploadInfo uploadInfo=" + info.toString());
                    setUploadInfo(info);
                    config.setUploadUrl(info.getUploadUrl());
                    config.setUploadToken(info.getUploadToken());
                    config.setFromInit(false);
                    uploadResultBean = info;
                    break;
                }
            }
        }
        return uploadResultBean;
    }

    private void uploadWithResult(InitRequestResult result, UploadTask config) throws Exception{
        // Copies the upload config from result only when none is set yet, so an existing config is
        // kept.
        if(getUploadConfig() == null && result.hasUploadConfig()){
            setUploadConfig(result.getUploadConfig());
        }
        super.upload(config);
    }
}
