package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;

import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;

/** At start, drops the upload records that can no longer resume (file gone or changed, or done). */
public class ChunksCleaner {

    public static void clean(Context context) {
        UploadInfoManager.init(context);
        for (UploadInfo info : UploadInfoManager.getInstance().getAll()) {
            if (info.isCompleted() || !info.isValid()) {
                UploadInfoManager.getInstance().remove(info.getUploadId());
            }
        }
    }
}
