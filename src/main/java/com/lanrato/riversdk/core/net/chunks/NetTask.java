/*
 * Holds what a chunked transfer needs: the target URL, the handler that runs it, the listener told
 * of its progress, the local file, extra params and a free tag. The Builder fills the name, type,
 * URL, handler and listener. The file path, file name, params and tag are set afterwards through
 * setters on the task itself. getDescription renders the name, type, URL and file name for logs.
 */
package com.lanrato.riversdk.core.net.chunks;

import com.lanrato.riversdk.task.TaskListener;

import java.util.Map;

/** A chunked transfer: the target URL, the file, the handler that runs it and its listener. */
public class NetTask {
    private String name;
    private int type;
    private String targetUrl;
    private BaseTaskHandler handler;
    private TaskListener listener;
    private String fileName;
    private String filePath;
    private Map<String, String> params;
    private Object tag;

    public String getTargetUrl() {
        return targetUrl;
    }

    public BaseTaskHandler getHandler() {
        return handler;
    }

    public TaskListener getListener() {
        return listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getDescription() {
        // Null fields print as "null"; the path, params and tag are left out of the text.
        return "NetTask{name=" + name + ", type=" + type + ", url=" + targetUrl + ", file=" + fileName + '}';
    }

    public static class Builder {
        /**
         * The Builder writes straight into this one instance, so build returns the same object
         * each time. Builder calls made after build still change a task already handed out.
         */
        private final NetTask task = new NetTask();

        public Builder setName(String name) {
            task.name = name;
            return this;
        }

        public Builder setType(int type) {
            task.type = type;
            return this;
        }

        public Builder setTargetUrl(String url) {
            task.targetUrl = url;
            return this;
        }

        public Builder setHandler(BaseTaskHandler handler) {
            task.handler = handler;
            return this;
        }

        public Builder setTaskHandlerListener(TaskListener listener) {
            task.listener = listener;
            return this;
        }

        public NetTask build() {
            return task;
        }
    }
}
