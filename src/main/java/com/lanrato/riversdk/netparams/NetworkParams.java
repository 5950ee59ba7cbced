/*
 * Holds the client settings as plain mutable fields with defaults; nothing here checks a value or
 * builds anything, and the values are only read back through getters. Connect timeout defaults to
 * 15 seconds, read and write to 20. The two interceptor lists start empty and can be replaced
 * whole or appended to, and their getters hand out the live lists, so changes made through them
 * land here too.
 */
package com.lanrato.riversdk.netparams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * The settings HttpClient.Builder collects for the OkHttp client. Timeouts are in seconds.
 */
public class NetworkParams {

    private int connectTimeout = 15;
    private int readTimeout = 20;
    private int writeTimeout = 20;
    /**
     * Both stay null until a caller sets them.
     */
    private Dns dns;
    private EventListener.Factory eventListenerFactory;
    /**
     * Ordinary interceptors and network interceptors are kept in two separate lists.
     */
    private List<Interceptor> interceptors = new ArrayList<>();
    private List<Interceptor> netInterceptors = new ArrayList<>();
    private boolean cookie;
    private boolean debug;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public Dns getDns() {
        return dns;
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    public void setEventListenerFactory(EventListener.Factory eventListenerFactory) {
        this.eventListenerFactory = eventListenerFactory;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Keeps the caller's list itself, so a later addInterceptor appends to that list; a null list
     * makes addInterceptor and addInterceptors throw NullPointerException.
     */
    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * addAll appends in the given order after any interceptors already present; a null argument
     * throws NullPointerException.
     */
    public void addInterceptors(List<Interceptor> list) {
        interceptors.addAll(list);
    }

    public List<Interceptor> getNetInterceptors() {
        return netInterceptors;
    }

    /**
     * As with setInterceptors, the caller's list is kept, and later adds go into it.
     */
    public void setNetInterceptors(List<Interceptor> netInterceptors) {
        this.netInterceptors = netInterceptors;
    }

    public void addNetInterceptor(Interceptor interceptor) {
        netInterceptors.add(interceptor);
    }

    public void addNetInterceptors(List<Interceptor> list) {
        netInterceptors.addAll(list);
    }

    public void setCookie(boolean cookie) {
        this.cookie = cookie;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
