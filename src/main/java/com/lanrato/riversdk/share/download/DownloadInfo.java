/*
 * Mutable holder that pairs a download URL with the file name the download belongs to;
 * DownloadTask checks that both are non-empty before it fetches.
 */
package com.lanrato.riversdk.share.download;

public class DownloadInfo {

	private String filename; // 下载文件名称

	private String url; // 下载网址

	public DownloadInfo(String filename, String url) {
		super();
		this.filename = filename;
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Both fields are wrapped in quotes, so a null value prints as 'null'.
	 */
	@Override
	public String toString() {
		return "DownloadInfo{" +
				"filename='" + filename + '\'' +
				", url='" + url + '\'' +
				'}';
	}

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
