package com.lanrato.riversdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.utils.DefaultValues;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id for the device when the SDK has none stored: made from the device's ANDROID_ID, so the
 * same device gives the same id, or random when the device has no ANDROID_ID.
 */
public class DeviceIdHelper {
    private final Context context;

    public DeviceIdHelper(Context context) {
        this.context = context;
    }

    public UUID generateDeviceId() {
        String androidId = DefaultValues.getRawDeviceId(context);
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }
}
