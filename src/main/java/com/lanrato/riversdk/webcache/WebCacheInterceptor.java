package com.lanrato.riversdk.webcache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.List;

/**
 * H5资源的拦截、预下载与缓存管理
 */
public interface WebCacheInterceptor {

	/**
	 * H5页面加载拦截入口，统一处理资源的拦截
	 * @param request WebResourceRequest
	 */
	WebResourceResponse interceptRequest(WebResourceRequest request);
	/**
	 * The same interception, keyed by a plain URL string for callers that have no
	 * WebResourceRequest.
	 */
	WebResourceResponse interceptRequest(String url);

	/**
	 * 判断是否显示拦截
	 * @param url 远程地址
	 */
	boolean showIntercept(String url);

	/**
	 * 显示预下载
	 * @param url 远程地址
	 */
	boolean showPreload(String url);
	
	/**
	 * 自定义设置打开拦截
	 */
	void openIntercept();

	/**
	 * 设置预下载HTML资源
	 * @param htmls 链接
	 */
	void setHtmlList(List<String> htmls);

	/**
	 * 获取缓存资源列表
	 */
	void getStaticResourceList(ResultCallback<CacheEntryData> callback);
}
