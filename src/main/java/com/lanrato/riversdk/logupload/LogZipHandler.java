/*
 * Prepares the file to upload before the chunked upload in LogUploadHandler runs. It first tries
 * to resume a saved upload record. Otherwise it packs the SDK logs, plus the game logs when the
 * server's signed config allows it, into zip files in a temporary folder, saves an UploadInfo for
 * the result and points the task at it. Packing falls back step by step: a whole directory is
 * zipped, otherwise the log file found in it is zipped or copied, and two packages are merged into
 * one zip when both exist. When the resumed or new record is Wi-Fi only, the work is handed to a
 * scheduled job through LogUploadStrategy instead of continuing here.
 */
package com.lanrato.riversdk.logupload;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.beans.UploadConfig;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.logpath.LogPathUtils;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;
import com.lanrato.riversdk.utils.FileUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 * 把sdk日志和游戏日志打包成zip文件后分片上传，
 * 压缩失败时退回到拷贝日志文件
 * </pre>
 */
public class LogZipHandler extends LogUploadHandler {
    private static final String TAG = "LogZipHandler";
    /**
     * Created lazily by getDateFormat and shared by all instances.
     */
    private static SimpleDateFormat dateFormatter;

    private static final String ZIP_SUFFIX = ".zip";
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes. Game-log directories above this size are not zipped
     * whole, and single files above it are not copied.
     */
    private static final long MAX_SINGLE_FILE_SIZE = 50 * 1024 * 1024;

    public LogZipHandler(InitRequestResult requestResult) {
        super(requestResult);
    }

    private void saveUploadInfo(String uploadId, String token,
                                String uploadRelateId, String uploadType, File logFile,
                                String level) {
        //这里初始化 和重新恢复有所不同

        int mode = 0;
        try {
            // The value comes from the config's model. A non-numeric or null string leaves mode at
            // 0.
            mode = Integer.parseInt(level);
        } catch (Exception e) {
        }
        // Below Lollipop the mode is forced to 0 whatever the config says.
        mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : mode;
        UploadInfo uploadInfo = new UploadInfo(
                uploadId,
                token,
                uploadRelateId,
                uploadType,
                0, LogRequests.getPartCount(logFile.length(), getSliceSize()),
                logFile.getName(),
                logFile.getAbsolutePath(),
                logFile.length(), mode);

        // Set on the handler as well as persisted, so the superclass prepareTask uses it without a
        // lookup.
        setUploadInfo(uploadInfo);
        UploadInfoManager.getInstance().save(uploadInfo);
    }

    /**
     * 压缩日志文件夹，成功时删除原文件夹，失败时退回游戏日志文件
     *
     * @param gameLogSrcDirPath 要压缩的日志文件夹路径
     * @param gameLogZipPath    zip打包结果路径
     * @param sdkLogZipPath     压缩失败时返回的游戏日志文件路径
     * @return  最终的日志文件路径
     */
    private String chooseZipResult(String gameLogSrcDirPath, String gameLogZipPath, String sdkLogZipPath) {
        String logZipFilePath = "";
        // Zips the folder that holds both packages; on success the folder and the separate
        // packages are deleted. On failure the third argument is returned, which packLogs fills
        // with the game-log package, so only that one is uploaded.
        if (zipDirectory(gameLogSrcDirPath, gameLogZipPath)) {
            logZipFilePath = gameLogZipPath;
            FileUtils.delete(gameLogSrcDirPath);
        } else {
            logZipFilePath = sdkLogZipPath;
        }
        return logZipFilePath;
    }

    @Override
    protected void prepareTask(NetTask netTask) throws Exception {
        // With no work order there is nothing to prepare, and the superclass is not called.
        if (requestResult == null) {
            return;
        }

        //表示已经上传过至少一个分片，要继续直传的准备
        if (getUploadedCount() > 0) {
            // Parts already went out, so the superclass resumes with the record and config set
            // earlier.
            super.prepareTask(netTask);
            return;
        }

        if (requestResult.isSuccess()) {
            // The config is set before any part count or slice size is computed, since
            // getSliceSize reads it.
            setUploadConfig(requestResult.getUploadConfig());
        }

        // A saved record takes priority over packing new logs.
        UploadInfo resumeUploadInfo = resumeUploadTask(netTask);

        //有可以恢复的上传任务
        if (resumeUploadInfo != null) {
            //需要Wifi情况下 继续上传
            if (resumeUploadInfo.isWifiOnly()) {
                requestWifiUpload();
            } else {
                super.prepareTask(netTask);
            }
            return;
        }


        //创建工单——》1.生成相关信息  2.开始上传
        if (requestResult.isSuccess() && requestResult.isAllowed()) {
            //从工单中取出路径
            String gameLogFilePath = requestResult.getUploadConfig().getPath();
            // "" when the SDK log directory is unset, missing or a plain file.
            String sdkLogDirPath = getSdkLogDir();
            if (StringUtils.isEmpty(sdkLogDirPath) && StringUtils.isEmpty(gameLogFilePath)) {
                throw new FileNotExistsException("log dir does not exist!!");
            } else {
                // The trailing separator lets packLogs build the temporary folder path by plain
                // string concatenation.
                String sdkLogZipPath = getUploadTempDir() + File.separator;
                //打包出要上传的日志文件
                String logFilePath = packLogs(sdkLogDirPath, gameLogFilePath, sdkLogZipPath);

                // On failure the whole river_logs_upload folder is deleted, including any partial
                // packages.
                if (StringUtils.isEmpty(logFilePath)) {
                    FileUtils.delete(sdkLogZipPath);
                    throw new FileNotExistsException("zip failed!!");
                } else {
                    File zipFile = new File(logFilePath);
                    //保存上传信息
                    saveUploadInfo(requestResult.getUploadId(), requestResult.getToken(),
                            requestResult.getUploadRelateId(), requestResult.getUploadType(),
                            zipFile,
                            requestResult.getUploadConfig().getModel());
                    //如果日志需要WiFi环境
                    if (getUploadInfo().isWifiOnly()) {
                        requestWifiUpload();
                    } else {
                        netTask.setFileName(zipFile.getName());
                        netTask.setFilePath(logFilePath);
                        // A tag of true tells LogUploadHandler.prepareTask that this record is
                        // new, so it skips the server progress query.
                        netTask.setTag(true);
                        super.prepareTask(netTask);
                    }
                }
            }
        } else {
            // Reached for an unsuccessful or unpermitted order.
            throw new ServerReturnException(requestResult.getMsg());
        }
    }

    private UploadInfo resumeUploadTask(NetTask netTask) {
        List<UploadInfo> todoListTasks = UploadInfoManager.getInstance().getAll();
        if (todoListTasks == null || todoListTasks.size() == 0) {
            return null;
        }

        // 判断日志是否仍然有效,  有一个有效  则恢复
        for (UploadInfo uploadInfo : todoListTasks) {
            // Completed or invalid records are removed during the scan; the first usable one is
            // resumed, and any records after it are left for later calls.
            if (uploadInfo.isCompleted() || !uploadInfo.isValid()) {
                //没有效
                UploadInfoManager.getInstance().remove(uploadInfo.getUploadId());
            } else {
                Log.e(TAG, "start resumeUpload uploadInfo=" + uploadInfo.toString());
                setUploadInfo(uploadInfo);
                netTask.setFileName(uploadInfo.getFileName());
                netTask.setFilePath(uploadInfo.getFilePath());
                // A tag of false makes the superclass ask the server how many parts it holds
                // before resuming.
                netTask.setTag(false);
                return uploadInfo;
            }
        }
        return null;
    }

    private SimpleDateFormat getDateFormat() {
        if (dateFormatter == null) {
            // The underscores and hyphen keep the timestamp free of ':' and '/', so it can go into
            // file and folder names.
            dateFormatter = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault());
        }
        return dateFormatter;
    }

    /**
     * 获取sdk日志存放文件路径
     *
     * @return sdk日志文件路径
     */
    private String getSdkLogDir() {
        String dirPath = LogPathUtils.getSdkLogDir();
        if (StringUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        // A path that points to a plain file counts as no directory.
        if (!dir.exists() || dir.isFile()) {
            return "";
        }
        return dirPath;
    }

    /**
     * sdk日志目录同级的river_logs_upload目录
     *
     * @return 返回文件压缩路径
     */
    private String getUploadTempDir() {
        String sdkLogDirPath = LogPathUtils.getSdkLogDir();
        //得到        <sdk日志目录的上级>/river_logs_upload
        File riverUploadFile = new File(new File(sdkLogDirPath).getParentFile(), "river_logs_upload");

        if (!riverUploadFile.exists()) {
            riverUploadFile.mkdirs();
        }

        return riverUploadFile.getAbsolutePath();
    }

    /**
     * 需要Wifi环境时，交给Job在Wifi下上传
     */
    private void requestWifiUpload() {
        Log.d(TAG, "task upload need in wifi");
        // Sets the inherited wifiOnly flag and passes the saved record, the config and the work
        // order to a scheduled job.
        wifiOnly = true;
        uploadTask.setCompletedSize(-1);
        LogUploadStrategy.uploadOnWifi(getUploadInfo(), getUploadConfig(), requestResult);
    }

    private boolean isSignValid() {
        boolean signValid;
        UploadConfig config = getUploadConfig();
        if (config == null) {
            return false;
        }
        String signServer = config.getSign();
        StringBuilder sb = new StringBuilder();
        // The local signature is built from product id, sign key, model, level and path, in that
        // order; game logs are included only when it equals the config's sign value.
        sb.append(SDKInformation.getInstance().getLocalConfig().getStringData("PRODUCTID"))
                .append(SDKInformation.getInstance().getSignKey())
                .append(config.getModel())
                .append(config.getLevel())
                .append(config.getPath());
        String signLocal = SignUtils.sign(sb.toString());
        signValid = signServer.equals(signLocal);
        return signValid;
    }

    /**
     * 打包游戏日志：文件先尝试压缩，失败时不超过50M则直接copy文件；
     * 文件夹不超过50M时直接压缩，否则压缩或copy其中找到的日志文件
     *
     * @param cpLogPath   cp日志文件路径
     * @param zipFilePath zip文件路径
     * @return  打包结果路径，失败时为空
     */
    private String packGameLog(String cpLogPath, String zipFilePath) {

        if (TextUtils.isEmpty(cpLogPath)) {
            return "";
        }

        File file = new File(cpLogPath);
        if (!file.exists()) {
            // A path that does not exist as given is resolved relative to the log root from
            // LogPathUtils.getLogPath("").
            file = new File(new File(LogPathUtils.getLogPath("")), cpLogPath);
            if (!file.exists()) {
                return "";
            }
        }

        long size = FileUtils.getSize(file);
        // An empty log, or one whose size cannot be read, gives "".
        if (size <= 0) {
            return "";
        }

        if (FileUtils.isFile(file)) {
            // A single file is zipped; if zipping fails, it is copied only when it is 50 MB or
            // less, and otherwise nothing is packed.
            if (zipDirectory(file.getAbsolutePath(), zipFilePath)) {
                return zipFilePath;
            } else if (size <= MAX_SINGLE_FILE_SIZE) {
                return copyFile(file, zipFilePath);
            } else {
                return "";
            }
        }
        // For a directory over 50 MB the whole-directory zip is skipped by short-circuit, so an 80
        // MB folder goes straight to findLogDir. A directory under the limit that zips
        // successfully returns zipFilePath below.
        if (size > MAX_SINGLE_FILE_SIZE || !zipDirectory(file.getAbsolutePath(), zipFilePath)) {
            File gameLogDir = findLogDir(file.getAbsolutePath());
            if (gameLogDir == null) {
                return "";
            }
            if (zipDirectory(gameLogDir.getAbsolutePath(), zipFilePath)) {
                return zipFilePath;
            } else {
                return copyFile(gameLogDir, zipFilePath);
            }
        }
        return zipFilePath;
    }

    /**
     * @param sdkLogDirPath sdk日志文件路径
     * @param cpLogDir      游戏日志文件路径
     * @param zipFilePath   日志压缩文件存放目录
     * @return  最终要上传的日志文件路径
     */
    private String packLogs(String sdkLogDirPath, String cpLogDir, String zipFilePath) {
        // One timestamp is shared by the temporary folder and every package name, so they match.
        String date = getDateFormat().format(new Date());
        File logDir = new File(zipFilePath + "riversdk_log_" + date);
        // mkdir creates only the last level; getUploadTempDir has already made the parent.
        logDir.mkdir();
        String zipTempDirPath = logDir.getAbsolutePath();
        String gameLogZipFilePath = "";
        // Game logs are packed only when a path is configured and the signature is valid.
        if (!TextUtils.isEmpty(cpLogDir) && isSignValid()) {
            File zipGameLogFile = new File(zipTempDirPath + File.separator + date + "_gamelog" + ZIP_SUFFIX);
            gameLogZipFilePath = packGameLog(cpLogDir, zipGameLogFile.getAbsolutePath());
        }
        File zipSdkLogFile = new File(zipTempDirPath + File.separator + date + "_sdklog" + ZIP_SUFFIX);
        String sdkLogZipFilePath = packSdkLog(sdkLogDirPath, zipSdkLogFile.getAbsolutePath());
        // When both packages exist they are merged into <date>_riversdk_log.zip, in
        // river_logs_upload beside the temporary folder.
        if (!TextUtils.isEmpty(gameLogZipFilePath) && !TextUtils.isEmpty(sdkLogZipFilePath)) {
            File logFile = new File(zipFilePath, date + "_riversdk_log" + ZIP_SUFFIX);
            return chooseZipResult(zipTempDirPath, logFile.getAbsolutePath(), gameLogZipFilePath);
        } else if (TextUtils.isEmpty(gameLogZipFilePath)) {
            // This also covers the case where both packages failed: the SDK result is then "",
            // which prepareTask treats as failure.
            return sdkLogZipFilePath;
        } else if (TextUtils.isEmpty(sdkLogZipFilePath)) {
            return gameLogZipFilePath;
        } else {
            return "";
        }
    }

    /**
     * 拷贝文件  <file> 添加_copy 字段
     *
     * @param srcFile       原文件
     * @param copyFilePath  生成文件路径
     * @return 生成文件路径
     */
    private String copyFile(File srcFile, String copyFilePath) {
        String logFileName = srcFile.getName();
        String nameHead = logFileName.substring(0, logFileName.lastIndexOf("."));
        String nameTail = logFileName.substring(logFileName.lastIndexOf("."));
        // "game.log" becomes "game_copy.log", split at the last dot. The copy is placed in the
        // folder of copyFilePath rather than at that path, so the returned path differs from the
        // one passed in.
        logFileName = nameHead + "_copy" + nameTail;
        File outputFile = new File(new File(copyFilePath).getParentFile().getAbsolutePath(), logFileName);
        if (!FileUtils.copy(srcFile.getAbsolutePath(), outputFile.getAbsolutePath())) {
            return "";
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * 压缩日志文件
     *
     * @param srcDirPath    源文件夹路径
     * @param zipFilePath   zip压缩结果路径（需要包含文件名）
     * @return true false
     */
    private boolean zipDirectory(String srcDirPath, String zipFilePath) {
        try {
            // An IOException counts as a failure, the same as a false return.
            if (ZipUtils.zip(srcDirPath, zipFilePath)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打包sdk日志：先压缩整个目录，失败时压缩或拷贝找到的日志文件
     *
     * @param sdkLogDirPath sdk日志文件夹路径
     * @param zipFilePath   日志压缩文件路径
     * @return  打包结果路径，失败时为空
     */
    private String packSdkLog(String sdkLogDirPath, String zipFilePath) {
        // The whole directory is tried first; only if that fails is a single log file located
        // inside it.
        if (zipDirectory(sdkLogDirPath, zipFilePath)) {
            return zipFilePath;
        }
        File logDir = findLogDir(sdkLogDirPath);
        if (logDir == null) {
            return "";
        }
        if (zipDirectory(logDir.getAbsolutePath(), zipFilePath)) {
            return zipFilePath;
        }
        return copyFile(logDir, zipFilePath);
    }

    /**
     * 在日志文件夹中查找日志文件
     *
     * @param rootDirPath 根日志文件夹
     * @return 日志文件 or null
     */
    private File findLogDir(String rootDirPath) {
        // Returns whatever LogPathUtils.findLogFile finds under the root; callers treat null as
        // nothing to pack.
        return LogPathUtils.findLogFile(rootDirPath);
    }

}
