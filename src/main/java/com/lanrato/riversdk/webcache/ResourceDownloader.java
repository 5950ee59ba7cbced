/*
 * Lazily created singleton that turns cache entries into DownloadTask jobs and hands them to a
 * five-thread pool. enqueueAll filters each entry through the interceptor's preload check and
 * names its file in the shared cache directory. It skips files already present, HTML pages by
 * existence and other resources by matching MD5. Tasks pass through a deque that is drained
 * straight into the pool after each call.
 */
package com.lanrato.riversdk.webcache;

import android.content.Context;

import com.lanrato.riversdk.cachestore.CacheDirManager;
import com.lanrato.riversdk.cachestore.DownloadTask;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.sign.SignUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class ResourceDownloader {

	private static final String TAG = "c";

	private ThreadPoolManager threadPool;
	private BlockingDeque<DownloadTask> downloadQueue;

	private static volatile ResourceDownloader instance;
	public static ResourceDownloader getInstance(){
		if (instance==null){
			synchronized (ResourceDownloader.class){
				if (instance==null){
					instance = new ResourceDownloader();
				}
			}
		}
		return instance;
	}

	private ResourceDownloader() {
		downloadQueue = new LinkedBlockingDeque<DownloadTask>();
		threadPool = new ThreadPoolManager();
	}

	public void enqueueAll(Context context, List<CacheEntry> downloadList) {
		if (downloadList == null || downloadList.size()==0) {
			return;
		}
		DownloadTask downloadAction;
		for (CacheEntry cacheEntry : downloadList) {
			String remoteUrl = cacheEntry.getUrl();
			if (!WebViewCacheInterceptorInst.getInstance().showPreload(remoteUrl)) {
				continue;
			}
			String dir = CacheDirManager.getInstance().getCacheDir();
			// Files are named by the MD5 of the full URL, so files whose URLs end alike, e.g.
			// ".../a/app.js" and ".../b/app.js", get separate files. HTML pages add ".html".
			String fileName = SignUtils.md5(remoteUrl);
			if (cacheEntry.isHtml()) {
				String md5 = SignUtils.md5(remoteUrl);
				fileName = md5 + ".html";
			}
			File file = new File(dir + File.separator + fileName);
			// An HTML page already on disk is skipped without any hash check, so a changed page is
			// not fetched again by this method.
			if (cacheEntry.isHtml() && file.exists()){
				LogHelper.i(TAG, "html file exists，" + " url=" + cacheEntry.getUrl());
				continue;
			}
			String fileHash = SignUtils.fileMd5(file);
			// A resource is skipped only when its expected hash equals the MD5 of the file on
			// disk; otherwise, including when the entry has no hash, it is downloaded.
			if (cacheEntry.getHash() != null && cacheEntry.getHash().equals(fileHash)) {
				LogHelper.i(TAG, "resource file exists，" + " url=" + cacheEntry.getUrl());
				continue;
			}

			cacheEntry.setFilePath(dir);
			cacheEntry.setFileName(fileName);
			downloadAction = new DownloadTask(context, cacheEntry);
			downloadQueue.add(downloadAction);
		}
		drainQueue();
	}

	private void drainQueue() {
		// Drains everything queued so far, so the deque ends empty after each call and the pool's
		// own queue holds the backlog.
		while (downloadQueue.size() > 0) {
			DownloadTask poll = downloadQueue.poll();
			threadPool.execute(poll);
		}
	}

	/**
	 * Unlike enqueueAll, this downloads unconditionally: there is no preload check or
	 * existing-file check, and the entry's file path and name are used as given.
	 */
	public void download(Context context, CacheEntry cacheEntry){
		if (cacheEntry==null){
			return;
		}
		DownloadTask downloadAction = new DownloadTask(context, cacheEntry);
		downloadQueue.add(downloadAction);
		drainQueue();
	}
}
