/*
 * Adapts an OkHttp Callback so that callers get results on the thread behind a UIHandler. The
 * network thread parses the response with the given ResponseParser and posts either onSuccess or
 * onFailure through the handler. Progress updates become handler messages: what 2 goes out once at
 * the start, what 1 for each update, and what 3 when the update reports it is finished. Subclasses
 * implement onSuccess, onFailure and onUIProgress, and may override onUIStart and onUIFinish.
 */
package com.lanrato.riversdk.net.progress;

import android.os.Handler;
import android.os.Message;

import com.lanrato.riversdk.net.okhttp.plus.handler.UIHandler;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.parser.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ResponseCallback<T> implements ProgressListener, Callback, UiProgressCallback {
	
	private final Handler handler = new UIHandler(this);
	private ResponseParser<T> parser;
	/**
	 * Set by the first progress update so the start message is sent once per instance; it is never
	 * reset, so a second transfer through the same instance sends no start message.
	 */
	private boolean progressStarted = false;

	public ResponseCallback(ResponseParser<T> mParser) {
		if (mParser == null) {
			throw new IllegalArgumentException("Parser can't be null");
		}

		parser = mParser;
	}
	
	@Override
	public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(e);
			}
		});
	};

	@Override
	public void onProgress(Progress progress) {
		// On the first update the start message is queued before the progress message, so the
		// handler sees them in that order.
		if (!progressStarted) {
			progressStarted = true;
			// 2: 开始
			Message msg = handler.obtainMessage(2, progress);
			msg.sendToTarget();
		}
		// 1: 进度
		Message msg = handler.obtainMessage(1, progress);
		msg.sendToTarget();

		// The finish message is queued after the progress message for the same update.
		if (progress.isFinish()) {
			// 3: 完成
			Message finishMsg = handler.obtainMessage(3, progress);
			finishMsg.sendToTarget();
		}
	}

	@Override
	public void onResponse(final Call call, final Response response) {
		try {
			// Parsing runs here on OkHttp's thread; only the final callback is posted to the
			// handler.
			final T data = parser.parse(response);
			final int code = parser.getCode();
			// A null parse result counts as failure even with a 2xx status, and the failure's
			// message is the parser's code as text, e.g. "404".
			if (response.isSuccessful() && data != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onSuccess(code, data);
					}
				});
			} else {
            	handler.post(new Runnable() {
					@Override
					public void run() {
						onFailure(new Exception(Integer.toString(code)));
					}
				});
			}
		} catch (final Exception e) {
            // Parser exceptions are caught and reported through onFailure on the handler's thread
            // instead of reaching OkHttp's thread.
            handler.post(new Runnable() {
				@Override
				public void run() {
					onFailure(e);
				}
			});
		}
	};

	abstract public void onSuccess(int code, T data);

	abstract public void onFailure(Throwable cause);

	abstract public void onUIProgress(Progress progress);

	/**
	 * 上传或下载开始
	 */
	public void onUIStart() {
	}

	/**
	 * 上传或下载完成
	 */
	public void onUIFinish() {
	}
}
