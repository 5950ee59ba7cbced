package com.lanrato.riversdk.global.resource;

/**
 * The brand the SDK's pages and texts are shown under.
 */
public abstract class BrandAdapter extends ResourceStrategy {

    public abstract String getBrandName();
}
