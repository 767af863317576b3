/*
 * Opens the help center through LMDSDK with a GarriMexProvider registered. It checks that the
 * GarriMexData passed in reaches the dialog: the requested modules, user name and id, search hint,
 * hot topics and the card style parsed from cardConfig. Providers are set with
 * SetProviderInterfaces and Init runs before OpenGarriMex. The main looper is then idled, and
 * views are looked up by resource name through ResResolver. The teardown clears the SDK's
 * initialized flag by reflection.
 */
package net.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.sdk.Entities;
import com.bralazo.sdk.LMDSDK;

import java.lang.reflect.Field;

import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenGarriMexTest {

    @Test
    public void helpCenterShowsTheGamesModulesAndCardStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarriMexData data = new GarriMexData();
        // The modules layout gets one child per entry, three in all.
        data.modules = new int[]{FaqHomeModuleAdapter.TYPE_USER_PROFILE, FaqHomeModuleAdapter.TYPE_SEARCH,
                FaqHomeModuleAdapter.TYPE_FAQ_LIST};
        data.userName = "阿木";
        data.userId = "10086";
        data.searchHint = "搜索充值问题";
        data.hotTopicsTitle = "本周热门";
        data.hotTopics = new String[]{"充值未到账怎么办", "如何找回账号"};
        // The checks below work this config through: transparency 0.5 gives alpha 0x80 on #3366FF,
        // and borderRadius 20 gives an outline radius of 20 dp. blur 8 gives the shadow container
        // a top padding of 8 dp, and offsetY 4 gives it a bottom padding of 8 + 4 dp.
        data.cardConfig = "{\"card\":{\"background\":{\"color\":\"#3366FF\",\"transparency\":0.5}},"
                + "\"borderRadius\":20,\"shadow\":{\"enabled\":true,\"blur\":8,\"offsetY\":4}}";

        Entities entities = new Entities();
        entities.AddEntity(new GarriMexProvider());
        LMDSDK.SetProviderInterfaces(activity, entities, true);
        LMDSDK.Init(true, new IJavaCallback() {
            @Override
            public void Finish() {
            }

            @Override
            public void Error(int code, String message) {
                // Throwing here makes a failed init reported through the callback stop the test
                // with its code.
                throw new AssertionError("init failed: " + code);
            }
        });
        LMDSDK.OpenGarriMex(data);
        // Runs whatever is posted to the main looper, so the dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout modules = find(dialog, "garrimex_faq_home_modules");
        assertEquals(3, modules.getChildCount());
        assertEquals("阿木", this.<TextView>find(dialog, "garrimex_tv_user_name").getText().toString());
        assertEquals("10086", this.<TextView>find(dialog, "garrimex_tv_user_id").getText().toString());
        assertEquals("搜索充值问题", this.<GarriMexFakeSearch>find(dialog, "garrimex_fake_search_module").getHint());
        assertEquals("本周热门", this.<TextView>find(dialog, "garrimex_tv_faq_module_title").getText().toString());
        GarriMexFaqCardLayout topics = find(dialog, "garrimex_faq_module_content");
        assertEquals(2, topics.getChildCount());
        // The topics keep their given order, so the second one is child 1.
        assertEquals("如何找回账号", ((TextView) topics.getChildAt(1)).getText().toString());

        // The card config's colour (at half alpha), radius and shadow reach the hot topics card.
        GradientDrawable fill = (GradientDrawable) find(dialog, "garrimex_faq_module_card_fill").getBackground();
        assertEquals(0x803366FF, fill.getColor().getDefaultColor());
        View card = find(dialog, "garrimex_faq_module_card");
        Outline outline = new Outline();
        card.getOutlineProvider().getOutline(card, outline);
        assertEquals(Styles.dpToPx(activity, 20), outline.getRadius(), 0f);
        View shadowContainer = find(dialog, "garrimex_faq_module_outer");
        assertEquals(Styles.dpToPx(activity, 8), shadowContainer.getPaddingTop());
        assertEquals(Styles.dpToPx(activity, 8) + Styles.dpToPx(activity, 4), shadowContainer.getPaddingBottom());
    }

    /** LMDSDK keeps its init state in statics; later tests in this JVM must start uninitialized. */
    @After
    public void resetSdk() throws Exception {
        // The name must match LMDSDK's private static field exactly. After a rename,
        // getDeclaredField throws NoSuchFieldException and every teardown fails. setBoolean takes
        // null as the target because the field is static.
        Field initialized = LMDSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * V is inferred at the call site, so asking for the wrong view type fails there with a
     * ClassCastException; a view the dialog lacks gives null.
     */
    private <V extends View> V find(Dialog dialog, String idName) {
        return dialog.findViewById(ResResolver.getViewId(idName));
    }
}
