/*
 * Checks that a channel id in the local configs is enough to make the login dialog show the TapTap
 * entry. It also checks that a preset authorised TapTap account completes sign-in through the
 * real-name form as account type 12.
 */
package com.ug.sdk.service.login.TapTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapTapLoginTest {
    @Rule
    public final GameHarness game = new GameHarness();

    /** On the TapTap channel the login dialog offers TapTap; its account signs in (type 12). */
    @Test
    public void tapTapLogin() throws Exception {
        // The channel id is put in before game.init, so init already sees TapTap in the local
        // configs.
        GlobalConfig.getInstance().getLocalConfigs().put("lmdpass.channel.id", "TapTap");
        assertEquals(0, game.init());
        // The TapTap login answers with this preset account when its button is pressed.
        com.taptap.sdk.login.TapTapLogin.setAuthorizedAccount(new TapTapAccount("tap-open-1", new AccessToken("kid-1", "mac-1")));
        List<String> results = new ArrayList<>();
        game.login(results);
        assertTrue(game.idleUntil(() -> game.find("ug_main_taptap_login") != null, 5000));
        // The entry must be both present and visible, not only inflated.
        assertEquals(View.VISIBLE, game.find("ug_main_taptap_login").getVisibility());
        game.loginWith("ug_btn_main_taptap_login");
        game.realName("张三", "110101199001010015");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("[finish]", results.toString());
        // Account type 12 shows the user came in through TapTap rather than another login path.
        assertEquals(12, SDKManager.getInstance().getLoginedUser().getAccountType());
    }
}
