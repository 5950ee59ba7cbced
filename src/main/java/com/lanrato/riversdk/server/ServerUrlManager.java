package com.lanrato.riversdk.server;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsSharePreKey;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.data.SdkExtraKeys;
import com.lanrato.riversdk.network.NetworkInitializer;
import com.lanrato.riversdk.request.AdRequestAdapter;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * Builds every URL of the SDK's backend from a host type and a path.
 * Host types: 1 account/passport API, 3 H5 pages, 5 payment, 7 ops/event API, 11 data upload,
 * 12 startup settings. Each type's base is "https://&lt;host code&gt;.&lt;sld&gt;.&lt;tld&gt;/", unless the
 * setting {@link #URL_PROPERTY} names one base URL for all of them (for instance a local backend).
 * The brand domain is the one Remote Config gives, else the cloud settings' (initHost), else the
 * meta-data RiverSDK.SLD / RiverSDK.TLD, else acme.com.
 */
public class ServerUrlManager {

    private static final String TAG = "ServerUrlManager";
    /** System property: base URL, ending in '/', that replaces every host (read again by refreshParams). */
    public static final String URL_PROPERTY = "riversdk.server.url";

    private static final ServerUrlManager INSTANCE = new ServerUrlManager();

    private String sld = "acme";
    private String tld = "com";
    private String overrideUrl;
    /** The brand domain from the cloud settings and from Remote Config, when they gave one. */
    private String cloudSld, cloudTld, remoteSld, remoteTld;
    private NetworkInitializer.HostTrackerInitializer hostInitializer;

    private ServerUrlManager() {
        refreshParams();
    }

    public static ServerUrlManager getInstance() {
        return INSTANCE;
    }

    /** Reads the setting, and the brand domain from the SDK config (meta-data RiverSDK.SLD / RiverSDK.TLD). */
    public void refreshParams() {
        overrideUrl = System.getProperty(URL_PROPERTY);
        DataMap config = SDKInformation.getInstance().getConfigData();
        sld = firstSet(remoteSld, cloudSld, config.getStringData(SdkExtraKeys.SLD), "acme");
        tld = firstSet(remoteTld, cloudTld, config.getStringData(SdkExtraKeys.TLD), "com");
        LogHelper.d(TAG, "refreshParams overrideUrl=" + overrideUrl + " sld=" + sld + " tld=" + tld);
        if (hostInitializer != null) {
            hostInitializer.onHostsReady(this);
        }
    }

    /** Takes the brand domain last sent in the cloud settings (empty: none sent). */
    public synchronized void initHost(AdRequestAdapter adapter, String sld, String tld) {
        cloudSld = sld;
        cloudTld = tld;
        refreshParams();
    }

    /** The hosts are handed to it now and whenever they change. */
    public void setHostInitializer(NetworkInitializer.HostTrackerInitializer initializer) {
        hostInitializer = initializer;
        initializer.onHostsReady(this);
    }

    /** Remote Config may move the hosts to another brand domain, under the cloud settings' keys. */
    public synchronized void updateFromRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        remoteSld = remoteConfig.getString(CloudSettingsSharePreKey.RIVERSDK_BRAND_SLD);
        remoteTld = remoteConfig.getString(CloudSettingsSharePreKey.RIVERSDK_BRAND_TLD);
        refreshParams();
    }

    private static String firstSet(String... values) {
        for (String value : values) {
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** Base URL of a host type, with a trailing '/'. */
    public String getBaseUrl(int type) {
        if (overrideUrl != null && !overrideUrl.isEmpty()) {
            return overrideUrl.endsWith("/") ? overrideUrl : overrideUrl + "/";
        }
        return "https://" + hostCode(type) + "." + sld + "." + tld + "/";
    }

    public String getServerUrl(int type) {
        return getBaseUrl(type);
    }

    /**
     * A relative path is appended to the type's base URL; a path starting with '/' is taken from
     * the host root.
     */
    public String getUrl(int type, String path) {
        String base = getBaseUrl(type);
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (path.startsWith("/")) {
            int root = base.indexOf('/', base.indexOf("//") + 2);
            return base.substring(0, root) + path;
        }
        return base + path;
    }

    public String buildUrl(int type, String path) {
        return getUrl(type, path);
    }

    public String buildServerUrl(int type, String path) {
        return getUrl(type, path);
    }

    /** A full URL stays as it is; a relative one is taken as an H5 page path (type 3). */
    public String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getUrl(3, url);
    }

    /** The brand (second-level domain) the hosts are under; "vgm" selects the VN pages. */
    public String getChannel() {
        return sld;
    }

    private static String hostCode(int type) {
        switch (type) {
            case 3:
                return "gsupport";
            case 5:
                return "gstore";
            case 7:
            case 11:
                return "geventsapi";
            default:
                return "gpassport";
        }
    }
}
