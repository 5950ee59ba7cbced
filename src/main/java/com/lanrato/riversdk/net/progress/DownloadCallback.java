package com.lanrato.riversdk.net.progress;

import okhttp3.Callback;

/**
 * What HttpClient.download reports to: OkHttp's result callback, and the bytes read so far.
 */
public abstract class DownloadCallback implements Callback, ProgressListener {
}
