/*
 * Checks how the login store keeps accounts across saves. Account logins are saved encrypted,
 * newest first, and saving a name again replaces its entry. An anonymous login updates the current
 * user type but is not added to the saved list. The last test covers values left in the older
 * preferences file: each is returned once, then removed.
 */
package com.lanrato.riversdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.crypto.CryptoHelper;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalLoginDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GlobalLoginDao dao = GlobalLoginDao.getInstance();

    @Test
    public void savedAccountsAreEncryptedNewestFirstAndOnlyForAccountLogins() {
        // The crypto helper is initialised before any save, because saved passwords are stored
        // encrypted.
        CryptoHelper.getInstance().init(ctx);
        dao.saveLoginCredentials(ctx, "alice", "pw-1", UserType.NORMAL_TYPE);
        dao.saveLoginCredentials(ctx, "bob", "pw2", UserType.NORMAL_TYPE);
        dao.saveLoginCredentials(ctx, "alice", "pw3", UserType.NORMAL_TYPE);
        dao.saveLoginCredentials(ctx, "guest", "x", UserType.ANYNOMOUS_TYPE);

        // Two entries remain from four saves. Saving the first name again replaces its older entry
        // and moves it to the front, and the anonymous login is left out.
        List<UserInfo> saved = dao.getSavedAccounts(ctx);
        assertEquals(2, saved.size());
        assertEquals("alice", saved.get(0).getUsername());
        assertEquals("pw3", saved.get(0).getPwd());
        assertEquals("pw2", saved.get(1).getPwd());
        assertEquals("alice", dao.getUsername(ctx));
        assertEquals("pw3", dao.getPassword(ctx));
        // The current user type follows the latest save, even though that anonymous save added no
        // account.
        assertEquals(UserType.ANYNOMOUS_TYPE, UserType.toUserType(dao.getUserType(ctx)));
        assertTrue(dao.isAutoLogin(ctx));
        // The raw contents of the account preferences file must contain neither password as plain
        // text.
        String stored = ctx.getSharedPreferences("RIVERSDK_ACCOUNT_SP_STORAGE", 0).getAll().toString();
        assertFalse(stored, stored.contains("pw3") || stored.contains("pw2"));

        // Deleting the newest account leaves the other one at the head of the list.
        dao.deleteAccount(ctx, "alice");
        assertEquals("bob", dao.getSavedAccounts(ctx).get(0).getUsername());
    }

    @Test
    public void aNameWithAHyphenIsKeptWholeAndReplacedWhenSavedAgain() {
        CryptoHelper.getInstance().init(ctx);
        // The name contains a hyphen, and it must come back whole as a single account that the
        // second save replaces.
        dao.saveLoginCredentials(ctx, "anne-marie@test.org", "pw1", UserType.NORMAL_TYPE);
        dao.saveLoginCredentials(ctx, "anne-marie@test.org", "pw2", UserType.NORMAL_TYPE);

        List<UserInfo> saved = dao.getSavedAccounts(ctx);
        assertEquals(1, saved.size());
        assertEquals("anne-marie@test.org", saved.get(0).getUsername());
        assertEquals("pw2", saved.get(0).getPwd());
    }

    @Test
    public void legacyValuesAreReadOnceThenDropped() {
        // Values are written straight into the older login preferences file, as an earlier install
        // would have left them.
        PrefsHelper.put(ctx, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", "PREF_USERTYPE", "FACEBOOK_TYPE");
        PrefsHelper.put(ctx, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", "PREF_AUTOLOGIN_V2", true);
        assertEquals("FACEBOOK_TYPE", dao.getUserType(ctx));
        // The second read of each value returns the empty or false default, which shows the first
        // read removed the stored value.
        assertEquals("", dao.getUserType(ctx));
        assertTrue(dao.isAutoLogin(ctx));
        assertFalse(dao.isAutoLogin(ctx));
    }
}
