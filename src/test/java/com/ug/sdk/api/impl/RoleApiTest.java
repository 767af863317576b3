/*
 * Submits role events through UGPlatform.submit with a fixed role name and server, then reads the
 * server's role list for the player through level. Types 1 and 3 update one role record, and the
 * test waits for its level to change between steps. An empty role id and a null type are refused,
 * and the record count stays at one.
 */
package com.ug.sdk.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.data.UGRoleData;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role data: UGPlatform.submit (create role, enter game, level up) -> RoleApi.upload. */
@RunWith(RobolectricTestRunner.class)
public class RoleApiTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();

    /**
     * type is an Integer so that a missing report type can be passed as null.
     */
    private void submit(Integer type, String roleId, String level) {
        UGRoleData role = new UGRoleData();
        role.setType(type);
        role.setRoleID(roleId);
        role.setRoleName("勇者");
        role.setRoleLevel(level);
        role.setServerID("s1");
        role.setServerName("一区");
        UGPlatform.getInstance().submit(game.activity, role);
    }

    @Test
    public void submitUploadsTheRole() throws Exception {
        String uid = LMDSDK.getLoginUser().uid;
        // each upload lands before the next event, as in play (the SDK posts on a thread pool)
        submit(1, "r1", "1");
        assertTrue(game.idleUntil(() -> "1".equals(level(uid)), 5000));
        submit(2, "r1", "1");
        // Type 2 leaves the level unchanged, so there is nothing to poll and a fixed half-second
        // wait is used.
        game.idleUntil(() -> false, 500);
        submit(3, "r1", "2");
        assertTrue(game.idleUntil(() -> "2".equals(level(uid)), 5000));
        submit(3, "", "3");
        // without a report type: refused like the empty role id, not thrown at the game
        submit(null, "r1", "4");
        // This gives any refused submission time to reach the server had it been sent, before the
        // count is checked.
        game.idleUntil(() -> false, 500);
        JSONArray roles = game.server.roles(uid);
        assertEquals(1, roles.length());
        assertEquals("一区", roles.getJSONObject(0).getString("server"));
    }

    /**
     * Returns null while no role exists or when reading fails, so idleUntil keeps polling instead
     * of throwing.
     */
    private String level(String uid) {
        try {
            JSONArray roles = game.server.roles(uid);
            return roles.length() == 0 ? null : roles.getJSONObject(0).getString("level");
        } catch (Exception e) {
            return null;
        }
    }
}
