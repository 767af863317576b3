/*
 * Checks, under Robolectric, that UserStore round-trips the user that the next login signs in
 * with. A user saved with uid, token and refresh token is written to StoreUtils under one key, in
 * a form that does not contain the raw token text. It reads back with equal fields. After
 * deleteLoginedUser the key is gone.
 */
package com.ug.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored user that the next login signs in again with: saved, read back, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void savedUserReadsBackUntilDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        UGUser user = new UGUser();
        user.setUid("10000001");
        // The token fields hold JSON text with a token and an expiry, and they are compared below
        // as whole strings, so read-back must keep the exact text.
        user.setToken("{\"token\":\"a1\",\"expired_time\":1800000000}");
        user.setRefreshToken("{\"token\":\"r1\",\"expired_time\":1900000000}");
        // saveLoginedUser reports success as a boolean, and the rest of the test relies on it
        // being true.
        assertTrue(UserStore.getInstance().saveLoginedUser(user));

        // Kept encoded, not as the plain token text.
        assertTrue(StoreUtils.contains(app, "lmdpass.store.user"));
        assertFalse(StoreUtils.getString(app, "lmdpass.store.user").contains("a1"));

        UGUser read = UserStore.getInstance().getLoginedUser();
        assertEquals("10000001", read.getUid());
        assertEquals(user.getToken(), read.getToken());
        assertEquals(user.getRefreshToken(), read.getRefreshToken());

        UserStore.getInstance().deleteLoginedUser();
        assertFalse(StoreUtils.contains(app, "lmdpass.store.user"));
        // Once deleted, the getter gives null rather than an empty user, so callers have to check
        // for null.
        assertNull(UserStore.getInstance().getLoginedUser());
    }
}
