/*
 * Contract for saving and reading string, int, long and boolean values by key; each call takes the
 * Context to use, and each getter takes a default value.
 */
package com.lanrato.riversdk.data;

import android.content.Context;
import android.os.Bundle;

public interface SharedPrefsAccessor {
    void setString(Context context,String key, String value);
    String getString(Context context,String key, String defaultVal);

    void setInt(Context context,String key, int value);
    int getInt(Context context,String key, int defValue);

    void setLong(Context context,String key, long value);
    long getLong(Context context,String key, long defValue);

    void setBool(Context context,String key, boolean value);
    boolean getBool(Context context, String key, boolean defValue);

    /**
     * Unlike the other setters, this takes a whole Bundle and no key.
     */
    void setBundle(Context context, Bundle bundle);
}
