/*
 * Stores each UploadInfo as Gson JSON in the private shared-preferences file river_upload_info,
 * keyed by its upload id, so saving the same id again replaces the earlier record. init must run
 * first, because the storing methods all read the sp field it sets. Reads parse the stored JSON
 * back into objects, and updates load one record, change one field and save it again. The methods
 * that touch storage directly are synchronized on the single instance and write with commit, so a
 * write is on disk before the call returns.
 */
package com.lanrato.riversdk.uploadinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.utils.GsonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the upload records (one per work order, by upload id) in shared preferences, so that an
 * interrupted upload resumes after a restart.
 */
public class UploadInfoManager {
    private static final String SP_NAME = "river_upload_info";
    private static final UploadInfoManager INSTANCE = new UploadInfoManager();
    /**
     * Stays null until init sets it, so a storing method called before init finds no preferences
     * to use.
     */
    private SharedPreferences sp;

    public static void init(Context context) {
        INSTANCE.sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static UploadInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void save(UploadInfo info) {
        sp.edit().putString(info.getUploadId(), GsonHolder.getGson().toJson(info)).commit();
    }

    public synchronized void remove(String uploadId) {
        sp.edit().remove(uploadId).commit();
    }

    public synchronized void clear() {
        sp.edit().clear().commit();
    }

    public synchronized List<UploadInfo> getAll() {
        List<UploadInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            list.add(GsonHolder.getGson().fromJson(String.valueOf(entry.getValue()), UploadInfo.class));
        }
        return list;
    }

    public List<UploadInfo> getUploadInfoList() {
        return getAll();
    }

    /**
     * Parses every record on each call and returns the first whose path equals filePath, or null;
     * a record with a null path never matches.
     */
    public UploadInfo findByFilePath(String filePath) {
        for (UploadInfo info : getAll()) {
            if (info.getFilePath() != null && info.getFilePath().equals(filePath)) {
                return info;
            }
        }
        return null;
    }

    /**
     * When no record has this id nothing happens, so an update never creates a record; the nested
     * save takes the same monitor again, which Java allows.
     */
    public synchronized void updateCompletedPart(String uploadId, int completedPart) {
        UploadInfo info = find(uploadId);
        if (info != null) {
            info.setCompletedPart(completedPart);
            save(info);
        }
    }

    public synchronized void updateToken(String uploadId, String token) {
        UploadInfo info = find(uploadId);
        if (info != null) {
            info.setToken(token);
            save(info);
        }
    }

    private UploadInfo find(String uploadId) {
        String json = sp.getString(uploadId, null);
        return json == null ? null : GsonHolder.getGson().fromJson(json, UploadInfo.class);
    }
}
