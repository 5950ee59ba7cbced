package com.lanrato.riversdk.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.net.chunks.UploadTask;
import com.lanrato.riversdk.task.TaskListener;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a task's file in slices: prepareTask sets the file and where to start, then each slice is
 * posted (the part as the body, the task's params in the query) to the task's URL; a slice that fails
 * is sent again up to MAX_RETRY times. Subclasses build each part's params, read the server's
 * answer (response) and say when the upload is done.
 */
public abstract class UploadTaskHandler extends BaseTaskHandler {
    private static final String TAG = "UploadTaskHandler";
    private static final int MAX_RETRY = 3;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** The state of a running upload: waiting (for a network) and a status code (3 = no target). */
    public static class UploadState {
        private boolean waiting;
        private int status;

        public void setWaiting(boolean waiting) {
            this.waiting = waiting;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    protected UploadTask uploadTask;
    /** The body of the last part's answer. */
    protected String response;
    /** Set when the upload is handed to a job that waits for Wi-Fi. */
    protected boolean wifiOnly;
    protected UploadState uploadState = new UploadState();
    private NetTask netTask;
    private TaskListener listener;
    private int chunkSize;
    private int uploadedCount;

    protected abstract int getSliceSize();

    /** Reads the last part's answer; false when the part was not confirmed. */
    protected abstract boolean onPartUploaded();

    protected abstract boolean isUploadFinished();

    @Override
    protected void handle(NetTask task) {
        netTask = task;
        listener = task.getListener();
        uploadTask = new UploadTask(task);
        listener.onReady(task);
        try {
            if (task.getFilePath() == null && getInitUploadInfo() != null) {
                task.setFilePath(getInitUploadInfo().getFilePath());
                task.setFileName(getInitUploadInfo().getFileName());
            }
            prepareTask(task);
            if (wifiOnly) {
                listener.onStop(task);
                return;
            }
            listener.onStart(task);
            upload(uploadTask);
            if (uploadState.waiting) {
                listener.onStop(task);
            } else {
                listener.onFinished(task);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "upload failed " + task.getDescription(), e);
            listener.onError(-1, task, e);
        }
    }

    protected void prepareTask(NetTask netTask) throws Exception {
        if (uploadTask.getCompletedSize() < 0) {
            uploadTask.setCompletedSize(uploadTask.getStartOffset());
        }
    }

    protected void upload(UploadTask config) throws Exception {
        File file = new File(config.getFilePath());
        long total = file.length();
        long offset = config.getStartOffset();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            while (offset < total) {
                chunkSize = (int) Math.min(getSliceSize(), total - offset);
                byte[] bytes = new byte[chunkSize];
                raf.readFully(bytes);
                for (int attempt = 1; ; attempt++) {
                    try {
                        uploadPart(bytes, netTask);
                        break;
                    } catch (Exception e) {
                        if (attempt >= MAX_RETRY) {
                            throw e;
                        }
                        LogHelper.w(TAG, "part failed, sending it again: " + e.getMessage());
                    }
                }
                if (!onPartUploaded()) {
                    throw new IOException("part not confirmed: " + response);
                }
                uploadedCount++;
                offset += chunkSize;
                config.setCompletedSize(offset);
                listener.onProgress(offset, total);
                if (isUploadFinished()) {
                    return;
                }
            }
        }
    }

    /** Posts one part (the body) to the upload URL with the task's params in the query; the answer lands in response. */
    protected void uploadPart(byte[] bytes, NetTask netTask) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(uploadTask.getUploadUrl()).newBuilder();
        Map<String, String> params = netTask.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url.build())
                .post(RequestBody.create(bytes, MediaType.parse("application/octet-stream"))).build();
        try (Response resp = CLIENT.newCall(request).execute()) {
            if (!resp.isSuccessful()) {
                throw new IOException("HTTP " + resp.code());
            }
            response = resp.body() == null ? "" : resp.body().string();
        }
    }

    protected void reset() {
        response = null;
        chunkSize = 0;
        uploadedCount = 0;
        wifiOnly = false;
    }

    @Override
    public void release() {
        reset();
    }

    /** Bytes of the part being sent. */
    protected long getChunkSize() {
        return chunkSize;
    }

    /** Parts this handler has sent and had confirmed. */
    protected int getUploadedCount() {
        return uploadedCount;
    }

    /** 1 on Wi-Fi, 0 on another network, -1 with none. */
    protected int getNetworkState() {
        Context context = RiverSDKApplicationProxy.getApplication();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /** The stored upload that was left to wait for Wi-Fi, if any. */
    protected UploadInfo getInitUploadInfo() {
        for (UploadInfo info : UploadInfoManager.getInstance().getAll()) {
            if (info.isWifiOnly() && info.isValid() && !info.isCompleted()) {
                return info;
            }
        }
        return null;
    }
}
