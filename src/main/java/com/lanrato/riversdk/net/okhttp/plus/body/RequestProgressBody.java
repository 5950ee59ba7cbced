package com.lanrato.riversdk.net.okhttp.plus.body;

import com.lanrato.riversdk.net.progress.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 描述: 封装RequestBody的网络请求body， 记录上传文件的进度
 */
public class RequestProgressBody extends RequestBody {

    private final ProgressListener progressListener;
    private final RequestBody requestBody;
    /**
     * Made anew on each writeTo around the sink passed in, so a second write (a retry) reaches the
     * request and counts its bytes from zero.
     */
    private BufferedSink bufferedSink;

    public RequestProgressBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //刷新
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
   private Sink wrapSink(Sink sink) {
        //包装完成的BufferedSink
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Progress is counted only after the delegate write returns. A throwing write
                // reports nothing.
                super.write(source, byteCount);
                // The length is re-read on every write while it is zero. OkHttp uses -1 for an
                // unknown length, and then the done flag is never true.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                    // Example: a 1000-byte body written as 400 then 600 reports 400/1000, then
                    // 1000/1000 with done true.
                    progressListener.onProgress(new Progress(bytesWritten, contentLength, bytesWritten == contentLength));
                }
            }
        };
    }
}
