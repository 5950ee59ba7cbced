/*
 * Checks that DeepLinkHandler.handle stores a VIEW intent's URL and a flag for the kind of link in
 * the prefs file named below. It also checks that the app's declared deep-link scheme resolves to
 * UnityPlayerActivity. The flag is 1 for a link carrying al_applink_data, 2 and 3 for the two
 * recognised hosts, and a plain link leaves it unchanged.
 */
package com.lanrato.riversdk.share.launch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.brivebex.steel.UnityPlayerActivity;
import com.lanrato.riversdk.data.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the same prefs the handler writes; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences sp = context.getSharedPreferences("RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", 0);

    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void theLinkIsStoredWithTheFlagOfItsKind() {
        // The al_applink_data bundle marks this link as kind 1; each later recognised link
        // overwrites both the URL and the flag.
        Intent appLink = link("riversdk://open?from=google");
        Bundle data = new Bundle();
        data.putString("target_url", "https://game.example/event");
        appLink.putExtra("al_applink_data", data);
        DeepLinkHandler.handle(context, appLink);
        assertEquals("riversdk://open?from=google", sp.getString(PrefKeys.DEEP_LINK_URL, null));
        assertEquals(1, sp.getInt(PrefKeys.DEEP_LINK_FLAG, 0));

        DeepLinkHandler.handle(context, link("https://play.google.com/store?id=game&line=1"));
        assertEquals(2, sp.getInt(PrefKeys.DEEP_LINK_FLAG, 0));

        DeepLinkHandler.handle(context, link("https://line.me/R/game"));
        assertEquals("https://line.me/R/game", sp.getString(PrefKeys.DEEP_LINK_URL, null));
        assertEquals(3, sp.getInt(PrefKeys.DEEP_LINK_FLAG, 0));

        // A plain link keeps the flag it had.
        DeepLinkHandler.handle(context, link("https://game.example/news"));
        assertEquals(3, sp.getInt(PrefKeys.DEEP_LINK_FLAG, 0));
    }

    @Test
    public void aLinkOfTheGamesSchemeStartsTheGame() throws Exception {
        String scheme = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("RiverSDK.DeepLink");
        Intent open = link(scheme + "://event?id=7").addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo game = context.getPackageManager().resolveActivity(open, 0);
        assertEquals(UnityPlayerActivity.class.getName(), game.activityInfo.name);
    }
}
