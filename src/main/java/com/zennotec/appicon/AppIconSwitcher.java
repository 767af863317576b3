/*
 * Keeps exactly one launcher alias of the app's own package enabled and makes the recent-tasks
 * entry show that alias's icon. An alias counts as managed only when it targets
 * IconLauncherActivity and has either the default name or the dynamic prefix followed by a suffix
 * of lowercase letters, digits and underscores. Managed aliases are found by scanning the package,
 * including disabled components. A switch enables the target, disables the rest and then re-reads
 * every state to confirm it. After a successful switch, the task description is rebuilt on the UI
 * thread, and the reset path first enables the Activity named in IconLauncherActivity's meta-data.
 */
package com.zennotec.appicon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Switches the current package's launcher activity aliases.
 */
public final class AppIconSwitcher {
    private static final String TAG = "ZennotecAppIcon";
    /**
     * Always sorted first by alias discovery, and required to exist before either a switch or a
     * reset is attempted.
     */
    private static final String DEFAULT_ALIAS = "com.xzz.plugins.ui.launcher_default";
    /**
     * A name counts as managed only with at least one character after this prefix, and every such
     * character must pass the suffix check below.
     */
    private static final String DYNAMIC_ALIAS_PREFIX = "com.xzz.plugins.ui.icon_";

    private AppIconSwitcher() {
    }

    /**
     * Takes an Activity but passes it on as a Context, so the package-reset path can reuse the
     * same private logic without an Activity.
     */
    public static boolean EnsureTargetActivityEnabled(Activity activity, String targetActivityClassName) {
        return ensureTargetActivityEnabled(activity, targetActivityClassName);
    }

    /**
     * Returns false for a null context, an empty name or any failure. A name that is not declared
     * makes getActivityInfo throw, and the catch turns that into false. The result is read back
     * from PackageManager after the optional write rather than assumed, so a write that did not
     * take effect still reports false.
     */
    private static boolean ensureTargetActivityEnabled(Context context, String targetActivityClassName) {
        if (context == null || isEmpty(targetActivityClassName)) return false;
        final PackageManager packageManager = context.getPackageManager();
        final String targetActivityName = normalizeActivityName(
                context.getPackageName(),
                targetActivityClassName
        );
        final ComponentName component = new ComponentName(context.getPackageName(), targetActivityName);
        try {
            // Serves only as an existence check; the returned info is discarded, and the call
            // throws when the component is not declared, including when it is disabled.
            getActivityInfo(packageManager, component);
            if (!isComponentEnabled(packageManager, component)) {
                packageManager.setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
            return isComponentEnabled(packageManager, component);
        } catch (Exception e) {
            Log.e(TAG, "Failed to enable target Activity", e);
            return false;
        }
    }

    /**
     * Public Activity-typed entry point; the private overload below accepts any Context, so the
     * reset path can read the same meta-data.
     */
    public static String GetConfiguredTargetActivityName(Activity activity) {
        return getConfiguredTargetActivityName(activity);
    }

    /**
     * Reads the TARGET_ACTIVITY meta-data entry from IconLauncherActivity's manifest declaration.
     * A null context, missing meta-data, an empty value or any exception yields "", which
     * ensureTargetActivityEnabled then rejects.
     */
    private static String getConfiguredTargetActivityName(Context context) {
        if (context == null) return "";

        final PackageManager packageManager = context.getPackageManager();
        final ComponentName launcherComponent = new ComponentName(
                context.getPackageName(),
                IconLauncherActivity.class.getName()
        );
        try {
            Bundle metaData = getActivityInfo(
                    packageManager,
                    launcherComponent,
                    PackageManager.GET_META_DATA
            ).metaData;
            if (metaData == null) {
                Log.e(TAG, "Icon launcher target Activity metadata is missing");
                return "";
            }

            String targetActivityClassName = metaData.getString(
                    "com.zennotec.appicon.TARGET_ACTIVITY"
            );
            if (isEmpty(targetActivityClassName)) {
                Log.e(TAG, "Icon launcher target Activity metadata is empty");
                return "";
            }
            // The value may be written in relative form in the manifest, so it is expanded into a
            // full class name before use.
            return normalizeActivityName(context.getPackageName(), targetActivityClassName);
        } catch (Exception e) {
            Log.e(TAG, "Failed to read icon launcher target Activity metadata", e);
            return "";
        }
    }

    /**
     * A failed meta-data lookup gives "", so this returns false without touching any component.
     */
    public static boolean EnsureConfiguredTargetActivityEnabled(Activity activity) {
        return EnsureTargetActivityEnabled(
                activity,
                GetConfiguredTargetActivityName(activity)
        );
    }

    /**
     * All-or-nothing check: an empty array, any empty name, any alias that is not managed, or any
     * alias that is not declared makes the whole result false.
     */
    public static boolean IsAliasAvailable(Activity activity, String[] candidateAliases) {
        if (activity == null || candidateAliases == null || candidateAliases.length == 0) return false;
        final PackageManager packageManager = activity.getPackageManager();
        final String packageName = activity.getPackageName();
        try {
            for (String aliasName : candidateAliases) {
                if (isEmpty(aliasName)) return false;
                ActivityInfo info = getActivityInfo(packageManager, new ComponentName(packageName, aliasName));
                if (!isManagedAlias(info)) return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Launcher alias is missing", e);
            return false;
        }
    }

    public static String[] GetAvailableAliases(Activity activity, String[] candidateAliases) {
        return GetAvailableAliases(activity);
    }

    public static String[] GetAvailableAliases(Activity activity) {
        return getAvailableAliases(activity);
    }

    /**
     * Builds the alias list from the package itself. GET_DISABLED_COMPONENTS is needed because
     * every alias other than the selected one is normally disabled and would otherwise be left
     * out. Returns an empty array for a null context or on any error.
     */
    private static String[] getAvailableAliases(Context context) {
        if (context == null) return new String[0];
        List<String> aliases = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS
            );
            if (packageInfo.activities == null) return new String[0];
            for (ActivityInfo info : packageInfo.activities) {
                if (isManagedAlias(info)) {
                    aliases.add(info.name);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to discover launcher aliases", e);
            return new String[0];
        }
        // Puts the default alias first and orders the rest by plain string comparison; for
        // example, icon_red, launcher_default and icon_blue come out as launcher_default,
        // icon_blue, icon_red.
        Collections.sort(aliases, (a, b) -> {
            if (DEFAULT_ALIAS.equals(a)) return DEFAULT_ALIAS.equals(b) ? 0 : -1;
            if (DEFAULT_ALIAS.equals(b)) return 1;
            return a.compareTo(b);
        });
        return aliases.toArray(new String[0]);
    }

    /**
     * Both tests must pass: the alias has to point at IconLauncherActivity, so a differently
     * targeted activity that happens to have a matching name is ignored.
     */
    private static boolean isManagedAlias(ActivityInfo info) {
        return info != null
                && IconLauncherActivity.class.getName().equals(info.targetActivity)
                && isManagedAliasName(info.name);
    }

    private static boolean isManagedAliasName(String aliasName) {
        // The default name is accepted outright, even though it does not carry the dynamic prefix.
        if (DEFAULT_ALIAS.equals(aliasName)) return true;
        // For example, the prefix followed by "dark_2" passes, while the bare prefix fails this
        // length test and a suffix of "Dark" fails the loop below on the uppercase letter.
        if (aliasName == null || !aliasName.startsWith(DYNAMIC_ALIAS_PREFIX)
                || aliasName.length() == DYNAMIC_ALIAS_PREFIX.length()) {
            return false;
        }
        // The suffix may only contain lowercase letters, digits and underscores.
        for (int i = DYNAMIC_ALIAS_PREFIX.length(); i < aliasName.length(); i++) {
            char ch = aliasName.charAt(i);
            boolean isAllowed = (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_';
            if (!isAllowed) return false;
        }
        return true;
    }

    /**
     * Returns the single enabled name among the candidates. It returns "" when none is enabled,
     * when two or more are enabled, or when a state lookup throws.
     */
    public static String GetEnabledLauncher(Activity activity, String[] candidateAliases) {
        if (activity == null || candidateAliases == null || candidateAliases.length == 0) return "";
        final PackageManager packageManager = activity.getPackageManager();
        final String packageName = activity.getPackageName();
        String enabledAlias = null;
        try {
            for (String aliasName : candidateAliases) {
                if (isComponentEnabled(packageManager, new ComponentName(packageName, aliasName))) {
                    // A second enabled alias makes the answer ambiguous, so the loop stops with ""
                    // instead of picking one.
                    if (enabledAlias != null) return "";
                    enabledAlias = aliasName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to read launcher alias state", e);
            return "";
        }
        return enabledAlias == null ? "" : enabledAlias;
    }

    public static void RefreshTaskIcon(Activity activity, String[] candidateAliases) {
        refreshTaskIcon(activity, candidateAliases);
    }

    /**
     * Does nothing for a null activity, a null array, or when called from IconLauncherActivity
     * itself. The array is cloned before it is handed to the queued runnable, so later writes by
     * the caller to their own array are not seen. Errors while scheduling or running the refresh
     * are only logged.
     */
    private static void refreshTaskIcon(Activity activity, String[] candidateAliases) {
        if (activity == null || candidateAliases == null || activity instanceof IconLauncherActivity) return;
        String[] aliases = candidateAliases.clone();
        try {
            activity.runOnUiThread(() -> {
                try {
                    // The activity can start finishing between scheduling and execution, and
                    // touching its task description then is skipped.
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                    refreshTaskIconOnUiThread(activity, aliases);
                } catch (Exception e) {
                    Log.w(TAG, "Failed to refresh task icon", e);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "Failed to schedule task icon refresh", e);
        }
    }

    /**
     * Shares the class lock with ChangeLauncher and ResetToDefaultLauncher, so a refresh never
     * reads alias states halfway through a switch made in another thread.
     */
    private static synchronized void refreshTaskIconOnUiThread(
            Activity activity,
            String[] candidateAliases
    ) throws PackageManager.NameNotFoundException {
        // Re-discovers the aliases and reads which one is enabled right now, instead of trusting
        // the state the caller last wrote.
        final String[] aliases = GetAvailableAliases(activity, candidateAliases);
        final String enabledAlias = GetEnabledLauncher(activity, aliases);

        // Icon resource fallback order: the enabled alias's icon, then the application icon. A
        // value of 0 means no resource, and the refresh then stops without changing anything.
        int iconResourceId = activity.getApplicationInfo().icon;
        if (!isEmpty(enabledAlias)) {
            iconResourceId = getActivityInfo(
                    activity.getPackageManager(),
                    new ComponentName(activity.getPackageName(), enabledAlias)
            ).getIconResource();
        } else {
            Log.w(TAG, "No unique enabled launcher alias; using the default task icon");
        }
        if (iconResourceId == 0) iconResourceId = activity.getApplicationInfo().icon;
        if (iconResourceId == 0) {
            Log.w(TAG, "Task icon resource is missing");
            return;
        }

        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reuses the current label and primary color when available, so only the icon visibly
        // changes.
        final ActivityManager.TaskDescription currentDescription = getTaskDescription(
                activityManager,
                activity.getTaskId()
        );
        // Falls back to the application label when no description exists or its label is empty.
        String taskLabel = currentDescription == null ? null : currentDescription.getLabel();
        if (isEmpty(taskLabel)) {
            taskLabel = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        }
        // 0 is passed when there is no current description to copy a color from.
        int primaryColor = currentDescription == null ? 0 : currentDescription.getPrimaryColor();

        final ActivityManager.TaskDescription taskDescription;
        // API 33+ uses the builder and also carries over the background, status-bar and
        // navigation-bar colors; API 28 to 32 pass the resource id directly; older versions need a
        // Bitmap, so the drawable is rendered into one here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            taskDescription = Api33Impl.createTaskDescription(
                    taskLabel,
                    iconResourceId,
                    primaryColor,
                    currentDescription
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            taskDescription = Api28Impl.createTaskDescription(
                    taskLabel,
                    iconResourceId,
                    primaryColor
            );
        } else {
            final Drawable iconDrawable = activity.getDrawable(iconResourceId);
            if (iconDrawable == null) {
                Log.w(TAG, "Task icon drawable is missing: " + iconResourceId);
                return;
            }
            // Uses the launcher's large icon size, clamped to at least 1 so createBitmap never
            // gets 0, and 96 pixels when no ActivityManager is available.
            final int iconSize = activityManager == null
                    ? 96
                    : Math.max(1, activityManager.getLauncherLargeIconSize());
            final Bitmap iconBitmap = Bitmap.createBitmap(
                    iconSize,
                    iconSize,
                    Bitmap.Config.ARGB_8888
            );
            // A drawable paints only inside its bounds, so without setBounds the bitmap could stay
            // empty.
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            iconDrawable.draw(new Canvas(iconBitmap));
            taskDescription = new ActivityManager.TaskDescription(
                    taskLabel,
                    iconBitmap,
                    primaryColor
            );
        }

        activity.setTaskDescription(taskDescription);
        Log.i(TAG, "Task icon refreshed: alias=" + enabledAlias
                + ", taskId=" + activity.getTaskId()
                + ", iconRes=" + iconResourceId);
    }

    /**
     * Finds this app's task with the given id and returns its current description. Returns null
     * when there is no ActivityManager, no matching task, or when reading the tasks throws.
     */
    private static ActivityManager.TaskDescription getTaskDescription(
            ActivityManager activityManager,
            int taskId
    ) {
        if (activityManager == null) return null;
        try {
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                if (taskInfo != null && taskInfo.id == taskId) return taskInfo.taskDescription;
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read existing task description; using app defaults", e);
        }
        return null;
    }

    /**
     * Rejects a target whose name is not a managed-alias name before any package query is made.
     * The set of aliases that is switched comes from package discovery, and both the default alias
     * and the target have to be among them. On success, the task icon refresh is queued and true
     * is returned without restarting the process.
     */
    public static synchronized boolean ChangeLauncher(
            Activity activity,
            String[] candidateAliases,
            String targetAlias
    ) {
        if (activity == null || candidateAliases == null || candidateAliases.length == 0
                || !isManagedAliasName(targetAlias)) {
            return false;
        }

        final String[] aliases = getAvailableAliases(activity);
        if (!contains(aliases, DEFAULT_ALIAS) || !contains(aliases, targetAlias)) return false;

        if (!applyLauncherState(activity, aliases, targetAlias)) return false;

        Log.i(TAG, "Launcher switch completed without process restart: " + targetAlias);
        refreshTaskIcon(activity, aliases);
        return true;
    }

    /**
     * Package-private reset that returns the launcher to the default alias. The configured target
     * Activity is enabled first; if that fails, false is returned and no alias state is changed.
     */
    static synchronized boolean ResetToDefaultLauncher(Context context) {
        String[] aliases = getAvailableAliases(context);
        if (!contains(aliases, DEFAULT_ALIAS)) {
            Log.w(TAG, "Default V2 launcher alias is missing; skip package replacement reset");
            return false;
        }
        String targetActivityName = getConfiguredTargetActivityName(context);
        if (!ensureTargetActivityEnabled(context, targetActivityName)) return false;
        return applyLauncherState(context, aliases, DEFAULT_ALIAS);
    }

    /**
     * Writes the new alias states and then verifies them. Any exception or a state mismatch gives
     * false, which can leave a partly applied state, since no rollback is attempted.
     */
    private static boolean applyLauncherState(
            Context context,
            String[] aliases,
            String targetAlias
    ) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Api33Impl.changeLauncher(packageManager, packageName, aliases, targetAlias);
            } else {
                // Before API 33 there is no batched call, so each component is changed one at a
                // time.
                changeLauncherSequentially(packageManager, packageName, aliases, targetAlias);
            }
            // Every discovered alias is read back, so a write that was silently ignored is still
            // caught here.
            if (!hasExpectedState(packageManager, packageName, aliases, targetAlias)) {
                Log.e(TAG, "Launcher switch state verification failed");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to switch launcher alias", e);
            return false;
        }
    }

    /**
     * The target is enabled before any other alias is disabled, so between these separate calls at
     * least one alias stays enabled.
     */
    private static void changeLauncherSequentially(
            PackageManager packageManager,
            String packageName,
            String[] aliases,
            String targetAlias
    ) {
        setComponentState(packageManager, packageName, targetAlias, true);
        for (String aliasName : aliases) {
            if (!targetAlias.equals(aliasName)) {
                setComponentState(packageManager, packageName, aliasName, false);
            }
        }
    }

    private static void setComponentState(
            PackageManager packageManager,
            String packageName,
            String aliasName,
            boolean enabled
    ) {
        packageManager.setComponentEnabledSetting(
                new ComponentName(packageName, aliasName),
                enabled
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * True only when the target is enabled and every other listed alias is disabled; a missing
     * component throws instead.
     */
    private static boolean hasExpectedState(
            PackageManager packageManager,
            String packageName,
            String[] aliases,
            String targetAlias
    ) throws PackageManager.NameNotFoundException {
        for (String aliasName : aliases) {
            boolean shouldBeEnabled = targetAlias.equals(aliasName);
            boolean isEnabled = isComponentEnabled(
                    packageManager,
                    new ComponentName(packageName, aliasName)
            );
            if (shouldBeEnabled != isEnabled) return false;
        }
        return true;
    }

    /**
     * An explicit ENABLED state gives true, and any other explicit state gives false. Only the
     * DEFAULT state falls back to the manifest, where both the activity and its application must
     * be enabled.
     */
    private static boolean isComponentEnabled(
            PackageManager packageManager,
            ComponentName component
    ) throws PackageManager.NameNotFoundException {
        int state = packageManager.getComponentEnabledSetting(component);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) return true;
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) return false;
        ActivityInfo info = getActivityInfo(packageManager, component);
        return info.enabled && info.applicationInfo.enabled;
    }

    /**
     * Holds the calls that exist only on API 33+, and is reached only behind the TIRAMISU checks.
     */
    private static final class Api33Impl {
        static ActivityManager.TaskDescription createTaskDescription(
                String label,
                int iconResourceId,
                int primaryColor,
                ActivityManager.TaskDescription currentDescription
        ) {
            ActivityManager.TaskDescription.Builder builder =
                    new ActivityManager.TaskDescription.Builder()
                            .setLabel(label)
                            .setIcon(iconResourceId)
                            .setPrimaryColor(primaryColor);
            if (currentDescription != null) {
                builder.setBackgroundColor(currentDescription.getBackgroundColor())
                        .setStatusBarColor(currentDescription.getStatusBarColor())
                        .setNavigationBarColor(currentDescription.getNavigationBarColor());
            }
            return builder.build();
        }

        static void changeLauncher(
                PackageManager packageManager,
                String packageName,
                String[] aliases,
                String targetAlias
        ) {
            // All alias changes are collected and applied in one setComponentEnabledSettings call.
            List<PackageManager.ComponentEnabledSetting> settings = new ArrayList<>(aliases.length);
            for (String aliasName : aliases) {
                settings.add(new PackageManager.ComponentEnabledSetting(
                        new ComponentName(packageName, aliasName),
                        targetAlias.equals(aliasName)
                                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                ));
            }
            packageManager.setComponentEnabledSettings(settings);
        }
    }

    /**
     * Uses the constructor that takes an icon resource id, which is reached only on API 28 and
     * above.
     */
    private static final class Api28Impl {
        static ActivityManager.TaskDescription createTaskDescription(
                String label,
                int iconResourceId,
                int primaryColor
        ) {
            return new ActivityManager.TaskDescription(
                    label,
                    iconResourceId,
                    primaryColor
            );
        }
    }

    /**
     * Calls the flags overload with no extra flags.
     */
    private static ActivityInfo getActivityInfo(
            PackageManager packageManager,
            ComponentName component
    ) throws PackageManager.NameNotFoundException {
        return getActivityInfo(packageManager, component, 0);
    }

    private static ActivityInfo getActivityInfo(
            PackageManager packageManager,
            ComponentName component,
            int flags
    ) throws PackageManager.NameNotFoundException {
        // GET_DISABLED_COMPONENTS is always added, so a disabled alias still resolves instead of
        // throwing NameNotFoundException.
        return packageManager.getActivityInfo(component, flags | PackageManager.GET_DISABLED_COMPONENTS);
    }

    /**
     * target must be non-null because equals is called on it; null entries in values simply do not
     * match.
     */
    private static boolean contains(String[] values, String target) {
        for (String value : values) {
            if (target.equals(value)) return true;
        }
        return false;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * For example, with package com.example, ".ui.Main" becomes "com.example.ui.Main", "Main"
     * becomes "com.example.Main", and "org.other.Main" is returned unchanged.
     */
    private static String normalizeActivityName(String packageName, String activityName) {
        if (activityName.startsWith(".")) return packageName + activityName;
        if (activityName.indexOf('.') < 0) return packageName + "." + activityName;
        return activityName;
    }
}
