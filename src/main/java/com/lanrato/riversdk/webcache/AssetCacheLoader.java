/*
 * Serves web requests from files bundled in the app's assets. After init, loadAssetDir walks one
 * asset folder and stores each file's path, relative to that folder, as an escaped regex anchored
 * at the end. openCachedStream returns the asset whose pattern matches the end of a URL, or null
 * when nothing matches or init never ran.
 */
package com.lanrato.riversdk.webcache;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetCacheLoader {
    private Context context;
    private String assetDir = "";
    /**
     * Set iteration order is unspecified, so if two files' patterns both match a URL, which one is
     * served is not fixed.
     */
    private HashSet<Pattern> patterns;

    private static final String TAG = "a";
    private static volatile AssetCacheLoader instance;
    public static AssetCacheLoader getInstance(){
        if (instance==null){
            synchronized (AssetCacheLoader.class){
                if (instance==null){
                    instance = new AssetCacheLoader();
                }
            }
        }
        return instance;
    }

    private AssetCacheLoader() {

    }

    /**
     * Must precede loadAssetDir, since scanning reads assets through this Context; calling it
     * again discards earlier patterns.
     */
    public AssetCacheLoader init(Context context) {
        this.context = context;
        patterns = new HashSet<>();
        return this;
    }

    /**
     * 递归扫描assets目录，每个文件以“相对路径$”的正则形式保存
     */
    private AssetCacheLoader scanAssets(String dir) {
        try {
            String[] fileNames = context.getAssets().list(dir);
            for (String name : fileNames) {
                String subItem = TextUtils.isEmpty(dir) ? name : dir + File.separator + name;
                String[] subNames = context.getAssets().list(subItem);
                // An empty listing marks a file, which becomes a pattern; anything with children
                // is a folder and is scanned recursively.
                if (subNames.length == 0) {
                    if (!TextUtils.isEmpty(assetDir)) {
                        // For example, with assetDir "web", "web/js/app.js" becomes "js/app.js",
                        // so the pattern matches URLs ending in js/app.js.
                        subItem = subItem.replace(assetDir + File.separator, "");
                        LogHelper.i(TAG, "sub Dir=" + subItem);
                    }
                    patterns.add(Pattern.compile(subItem.replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0") + "$"));
                } else {
                    scanAssets(subItem);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public InputStream openCachedStream(String url) {
        if(patterns!=null){
            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(url);
                boolean isFound = matcher.find();
                if (isFound) {
                    String fullName = TextUtils.isEmpty(assetDir) ? pattern.pattern() : assetDir + File.separator + pattern.pattern();
                    // 去掉正则末尾的 $
                    fullName = fullName.substring(0, fullName.length() - 1);
                    // Undoes the escaping, e.g. "js/app\.js" back to "js/app.js", before opening
                    // the asset.
                    fullName = fullName.replaceAll("\\\\(.)", "$1");
                    return openAsset(fullName);
                }
            }
        }
        return null;
    }

    public AssetCacheLoader loadAssetDir(String assetDir) {
        this.assetDir = assetDir;
        scanAssets(assetDir);
        return this;
    }

    public InputStream openAsset(String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
