/*
 * Drives the chunked upload of one log file under a server work order, acting as the per-task
 * handler for the chunk framework inherited from UploadTaskHandler. prepareTask starts a new
 * upload by creating and persisting an UploadInfo, drops a saved record that no longer matches the
 * file, or resumes one by asking the server how many parts it holds and moving the task offset to
 * match. For each chunk, uploadPart attaches the part number, token and last-part flag, sends the
 * chunk through the superclass and parses the reply. onPartUploaded and isUploadFinished then
 * advance partIndex, persist progress and remove the record once the upload is complete.
 * uploadConfig has to be set before prepareTask, because the part count and the resume offset both
 * use its slice size.
 */
package com.lanrato.riversdk.logupload;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.beans.UploadConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.handler.UploadTaskHandler;
import com.lanrato.riversdk.upload.UploadPartResponse;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadHandler extends UploadTaskHandler {
    private static final String TAG = "LogUploadHttpHandler";

    /**
     * Protected so that LogZipHandler can read the work order passed to the constructor.
     */
    protected InitRequestResult requestResult;
    private UploadPartResponse partResponse;
    /**
     * Number of the next part to send: completed part + 1 after prepareTask, and the
     * server-acknowledged part + 1 after each successful reply.
     */
    private int partIndex = 0;

    private UploadConfig uploadConfig;
    private UploadInfo uploadInfo;

    public LogUploadHandler(InitRequestResult requestResult) {
        this.requestResult = requestResult;
    }

    /**
     * 根据创建工单的结果生成并保存上传信息
     *
     * @param result 日志创建信息
     * @throws Exception exception
     */
    private void startUpload(InitRequestResult result) throws Exception {
        // A code -1 result becomes a NetException, while a refused or unpermitted order becomes a
        // ServerReturnException.
        if (result.isNetError()) {
            throw new NetException(result.getMsg());
        } else if (!result.isSuccess() || !result.isAllowed()) {
            throw new ServerReturnException(result.getMsg());
        }

        String token = result.getToken();
        String uploadId = result.getUploadId();
        String uploadType = result.getUploadType();
        String uploadRelateId = result.getUploadRelateId();

        File file = new File(uploadTask.getFilePath());
        // Uses the slice size in force now; for example, a 12 MB file with the default 5 MB slice
        // gives 3 parts.
        int partCount = LogRequests.getPartCount(file.length(), getSliceSize());
        uploadInfo = new UploadInfo(
                uploadId,
                token,
                uploadRelateId,
                uploadType,
                0,
                partCount,
                file.getName(),
                file.getAbsolutePath(),
                file.length());

        // Persisted so that a later prepareTask, in this run or a later one, can find the record
        // through UploadInfoManager and resume.
        UploadInfoManager.getInstance().save(uploadInfo);
    }

    /**
     * 刷新token  这里重新创建工单信息以获取新的token
     *
     * @param uploadId    工单id
     * @throws Exception  网络相关的异常
     */
    private void refreshToken(String uploadId) throws Exception {
        // This local shadows the field, so the original work order in the field is left untouched.
        InitRequestResult requestResult = LogRequests.requestCreateUpload(uploadId);

        if (requestResult.isNetError()
                || !requestResult.isSuccess()
                || !requestResult.isAllowed()) {
            // Every failure here, including a network error, is reported as a
            // ServerReturnException.
            throw new ServerReturnException(requestResult.getMsg());
        }

        String token = requestResult.getToken();
        // The new token is stored both in memory and in the saved record, so the resent part and
        // any later resume both use it.
        uploadInfo.setToken(token);
        UploadInfoManager.getInstance().updateToken(uploadId, token);

        //刷新token之后需要将这个包重发  throw Exception是为了触发网络框架分片重发
        throw new Exception("Invalid token!!");
    }


    /**
     * 根据返回的结果生成上传分片返回结果
     */

    private void parsePartResponse() {
        // Cleared first so that a previous part's reply is never reused when the current response
        // is empty or unparsable.
        partResponse = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(response);
                partResponse = new UploadPartResponse();
                partResponse.setCode(jsonObject.optInt("code"));
                partResponse.setResult(jsonObject.optInt("result"));

                // getJSONObject throws when "data" is missing; partResponse then keeps its code
                // and result but has no part or msg set.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                partResponse.setPart(dataObj.optInt("part"));
                partResponse.setMsg(jsonObject.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The config slice is in KB, so a slice of 2048 gives 2,097,152 bytes. A missing config, or a
     * zero or negative slice, falls back to 5 MB.
     */
    @Override
    protected int getSliceSize() {
        //使用配置文件生成的分片大小
        if (uploadConfig != null && uploadConfig.getSlice() > 0) {
            //乘以1024，转换成b来计算
            return uploadConfig.getSlice() * 1024;
        } else {
            return LogRequests.DEFAULT_SLICE_SIZE;
        }
    }

    @Override
    protected boolean onPartUploaded() {

        // The part number reported by the server, not a local counter, is recorded as completed;
        // the next part is its successor.
        if (!(partResponse == null || !partResponse.isSuccess())) {
            partIndex = partResponse.getPart();

            uploadInfo.setCompletedPart(partIndex);
            //更新上传进度数据
            UploadInfoManager.getInstance().updateCompletedPart(uploadInfo.getUploadId(), partIndex);
            partIndex = partIndex + 1;
            return true;
        }
        return false;
    }

    /**
     * Ends only after a successful reply when uploadInfo reports completion; the saved record is
     * then removed so that no later prepareTask resumes it.
     */
    @Override
    protected boolean isUploadFinished() {
        // 上传结束需要清空当前内容， 删除上传的sd卡数据
        if (!(partResponse == null || !partResponse.isSuccess())
                && uploadInfo.isCompleted()) {
            UploadInfoManager.getInstance().remove(uploadInfo.getUploadId());
            return true;
        }
        return false;
    }

    @Override
    protected void reset() {
        // Clears this handler's per-task state, and also calls clear() on the UploadInfoManager
        // instance that prepareTask and LogZipHandler read saved records from.
        super.reset();
        uploadInfo = null;
        partIndex = 0;
        partResponse = null;

        UploadInfoManager.getInstance().clear();
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    @Override
    protected void prepareTask(NetTask netTask) throws Exception {
        //从上传任务中获取已上传信息
        File file = new File(uploadTask.getFilePath());

        // An empty file is treated the same as a missing one.
        if (!file.exists() || file.length() == 0) {
            throw new FileNotExistsException();
        }

        if (uploadInfo == null) {
            // The record is looked up by the task's file path only when none was set beforehand,
            // for example through setUploadInfo.
            uploadInfo = UploadInfoManager.getInstance().findByFilePath(netTask.getFilePath());
        }

        if (uploadInfo == null) {
            // new upload task
            startUpload(requestResult);
            // startUpload has either filled uploadInfo or thrown by this point.
            partIndex = uploadInfo.getCompletedPart() + 1;
            super.prepareTask(netTask);
        } else if (!uploadInfo.isValid()
                || uploadInfo.getFileSize() != file.length()
                || uploadInfo.isCompleted()) {
            //表示发生变化，删除保存的上传信息后重新处理
            UploadInfoManager.getInstance().remove(uploadInfo.getUploadId());
            uploadInfo = null;
            // Runs preparation again with the record removed and the field cleared, so the lookup
            // can fall through to a new upload.
            prepareTask(netTask);
        } else {
            // 查询当前上传的进度，续上断点
            if (netTask.getTag() == null || !((boolean) netTask.getTag())) {
                // A tag of true marks a record that LogZipHandler has just created, so the server
                // is only queried for tasks whose tag is null or false.
                applyUploadInfo(uploadInfo);
            }
            partIndex = uploadInfo.getCompletedPart() + 1;
            super.prepareTask(netTask);
        }
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    /**
     * 查询服务器当前上传过程
     *
     * @param uploadInfo 上传信息
     * @throws Exception 查询失败时抛出
     */
    private void applyUploadInfo(UploadInfo uploadInfo) throws Exception {
        // Blocking call; the result is the last part number the server holds.
        int completedPartCount = LogRequests.queryUploadProgress(uploadInfo.getUploadId());
        if (completedPartCount == -1) {
            //表示没有查询到相关结果
            throw new NetException();
        }

        if (uploadInfo.getCompletedPart() != completedPartCount) {
            uploadInfo.setCompletedPart(completedPartCount);
            UploadInfoManager.getInstance().updateCompletedPart(uploadInfo.getUploadId(), completedPartCount);
        }

        // Cast to long before multiplying, because 500 parts of 5,242,880 bytes make
        // 2,621,440,000, which is beyond int range. For example, 3 parts give an offset of
        // 15,728,640 bytes.
        long completedSize = (long) completedPartCount * getSliceSize();

        //更新当前文件上传过程
        uploadTask.setStartOffset(completedSize);
        uploadTask.setCompletedSize(completedSize);
    }

    @Override
    protected void uploadPart(byte[] bytes, NetTask netTask) throws Exception {
        // With 3 parts, part 3 is the one sent with isLast = 1.
        boolean isLast = partIndex == uploadInfo.getPartCount();
        Map<String, String> params = buildUploadParams(
                uploadInfo.getUploadId(),
                uploadInfo.getToken(),
                uploadInfo.getUploadType(),
                uploadInfo.getUploadRelateId(),
                isLast ? 1 : 0,
                partIndex,
                getChunkSize());
        netTask.setParams(params);

        //上传分片
        super.uploadPart(bytes, netTask);

        parsePartResponse();

        // An empty or unparsable reply returns without an error; onPartUploaded then sees no
        // response and reports false.
        if (partResponse == null) {
            return;
        }

        // An expired token is checked before the general failure, so it leads to a refresh and a
        // resend instead of a hard failure.
        if (partResponse.isTokenInvalid()) {
            //token失效时（刷新token，重传当前分片）
            refreshToken(uploadInfo.getUploadId());
        } else if (!partResponse.isSuccess()) {
            throw new ServerReturnException(partResponse.getMsg());
        }
    }

    private Map<String, String> buildUploadParams(String uploadId, String token, String uploadType, String uploadRelateId,
                                                  int last, int partNum, long partSize) {
        Bundle bundle = LogRequests.baseParams();
        bundle.putString("uploadId", uploadId);
        try {
            // The token is URL-encoded as UTF-8; if encoding throws, the token key is simply left
            // out of the parameters.
            bundle.putString("token", URLEncoder.encode(token, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("uploadType", uploadType);
        bundle.putString("uploadRelateId", uploadRelateId);

        bundle.putString("partNumber", String.valueOf(partNum));
        bundle.putString("isLast", String.valueOf(last));
        bundle.putString("size", String.valueOf(partSize));
        return RequestEntity.obtain(bundle);
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

}
