package com.lanrato.riversdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivebex.steel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesAreFoundByNameInTheAppsPackage() {
        assertEquals(R.id.g1_floatview_contentview_id,
                ResourceUtils.getResourceId(context, "g1_floatview_contentview_id"));
        assertEquals("Please log in first.", ResourceUtils.getString(context, "g1_toast_login_info"));
    }

    @Test
    public void anUnknownNameGivesNoIdAndNoText() {
        assertEquals(0, ResourceUtils.getLayoutId(context, "g1_no_such_layout"));
        assertEquals("", ResourceUtils.getString(context, "g1_no_such_string", "x"));
    }
}
