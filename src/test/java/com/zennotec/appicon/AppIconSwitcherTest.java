/*
 * Checks AppIconSwitcher and its helpers against the three launcher aliases and the target
 * activity declared for the test package. The tests cover listing aliases, switching which one is
 * enabled, refusing unknown names, reading an ambiguous state, resetting on package replacement
 * through AppIconResetReceiver, and IconLauncherActivity forwarding to the target. setUp builds a
 * plain Activity for each test. state() reads component states straight from its PackageManager,
 * so the assertions check what the switcher wrote rather than what it reports.
 */
package com.zennotec.appicon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ug.sdk.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppIconSwitcherTest {
    /**
     * A fresh package has DEFAULT enabled and the other two aliases disabled; both changeLauncher
     * and twoEnabledAliasesReadAsNone rely on that.
     */
    private static final String DEFAULT = "com.xzz.plugins.ui.launcher_default";
    private static final String BLUE = "com.xzz.plugins.ui.icon_blue";
    private static final String RED = "com.xzz.plugins.ui.icon_red";
    /**
     * The activity that IconLauncherActivity forwards to, and the one the package-replaced reset
     * enables again.
     */
    private static final String TARGET = "com.ug.sdk.ui.activities.ProtocolActivity";

    private Activity activity;
    private PackageManager packageManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        packageManager = activity.getPackageManager();
    }

    @Test
    public void changeLauncher() {
        String[] aliases = AppIconSwitcher.GetAvailableAliases(activity);
        // The aliases must come back in exactly this order.
        assertArrayEquals(new String[]{DEFAULT, BLUE, RED}, aliases);
        assertEquals(DEFAULT, AppIconSwitcher.GetEnabledLauncher(activity, aliases));

        assertTrue(AppIconSwitcher.ChangeLauncher(activity, aliases, RED));
        assertEquals(RED, AppIconSwitcher.GetEnabledLauncher(activity, aliases));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(RED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(DEFAULT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(BLUE));
        // The task icon now shows the red alias's icon.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals(R.drawable.appicon_red, task.getIconResource());
    }

    @Test
    public void unknownAliasIsRefused() {
        String[] aliases = AppIconSwitcher.GetAvailableAliases(activity);
        // Well-formed but not declared, then a suffix the name rule rejects.
        assertFalse(AppIconSwitcher.ChangeLauncher(activity, aliases, "com.xzz.plugins.ui.icon_green"));
        // An upper-case letter in the suffix is refused even though the lower-case name is
        // declared.
        assertFalse(AppIconSwitcher.ChangeLauncher(activity, aliases, "com.xzz.plugins.ui.icon_Red"));
        assertEquals(DEFAULT, AppIconSwitcher.GetEnabledLauncher(activity, aliases));
        // One undeclared name makes the whole array unavailable.
        assertFalse(AppIconSwitcher.IsAliasAvailable(activity, new String[]{DEFAULT, "com.xzz.plugins.ui.icon_green"}));
    }

    @Test
    public void twoEnabledAliasesReadAsNone() {
        // DEFAULT stays enabled, so this leaves two aliases enabled at once.
        packageManager.setComponentEnabledSetting(new ComponentName(activity, BLUE),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        assertEquals("", AppIconSwitcher.GetEnabledLauncher(activity, AppIconSwitcher.GetAvailableAliases(activity)));
    }

    @Test
    public void packageReplacedResetsToDefaultAndEnablesTarget() {
        String[] aliases = AppIconSwitcher.GetAvailableAliases(activity);
        // Switching to BLUE and disabling TARGET gives a state the reset must visibly undo.
        assertTrue(AppIconSwitcher.ChangeLauncher(activity, aliases, BLUE));
        packageManager.setComponentEnabledSetting(new ComponentName(activity, TARGET),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // Another action leaves everything as it is.
        new AppIconResetReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        assertEquals(BLUE, AppIconSwitcher.GetEnabledLauncher(activity, aliases));

        // Sent as a real broadcast rather than as a direct onReceive call, so the receiver must be
        // registered for this action; it is delivered only when the main looper idles.
        activity.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DEFAULT, AppIconSwitcher.GetEnabledLauncher(activity, aliases));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(TARGET));
    }

    @Test
    public void iconLauncherStartsConfiguredTarget() {
        assertEquals(TARGET, AppIconSwitcher.GetConfiguredTargetActivityName(activity));
        IconLauncherActivity launcher = Robolectric.buildActivity(IconLauncherActivity.class).create().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TARGET, started.getComponent().getClassName());
        // After starting the target, the launcher finishes itself.
        assertTrue(launcher.isFinishing());
    }

    /**
     * A component never set reads COMPONENT_ENABLED_STATE_DEFAULT, so ENABLED or DISABLED here
     * proves an explicit write.
     */
    private int state(String className) {
        return packageManager.getComponentEnabledSetting(new ComponentName(activity, className));
    }
}
