package com.lanrato.riversdk.webcache;

/**
 * URL过滤器
 */
public interface UrlFilter {

	/**
	 * 判断该url是否接受
	 * @param assetUrl
	 * @return true，接受；否则不接受
	 */
	boolean accepts(String assetUrl);
}
