package com.lanrato.riversdk.request;

/**
 * What HostInitTask hands to ServerUrlManager.initHost with the brand domain: the SDK's requests
 * to those hosts go through RequestManager2, so the adapter carries nothing of its own.
 */
public class AdRequestAdapter {
}
