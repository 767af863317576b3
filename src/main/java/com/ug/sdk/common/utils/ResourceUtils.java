/*
 * Resolves resource names to ids with Resources.getIdentifier in the context's own package, then
 * fetches strings, drawables or views by those ids. Every public lookup goes through
 * getIdentifier. It splits an "R.type.name" form into type and name, or else uses the type the
 * caller passes. A result of 0 means not found, and each caller turns it into "", null or no view.
 * showTip builds on getString and moves to the main looper when it is called from another thread.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ug.sdk.common.log.Log;

import java.util.Locale;

/**
 * Looks resources up by name in the context's package. A name is either "R.type.name"
 * ("R.string.ug_10012") or a bare name ("ug_11011") of the type the method is about.
 */
public class ResourceUtils {

    /**
     * "" when there is no such string.
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // getIdentifier has already logged the miss, so 0 becomes "" here without a second log.
        if (id == 0) {
            return "";
        }
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            // getIdentifier takes a numeric name ("R.string.40002") for an id
            Log.e("UGSDK", "string not found:" + name);
            return "";
        }
    }

    /**
     * Null when there is no such drawable.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        if (id == 0) {
            return null;
        }
        try {
            // The overload taking a Theme resolves theme attributes inside the drawable; it exists
            // from API 21 on.
            return context.getResources().getDrawable(id, context.getTheme());
        } catch (Resources.NotFoundException e) {
            Log.e("UGSDK", "drawable not found:" + name);
            return null;
        }
    }

    /**
     * The id of "R.type.name"; 0 when there is none.
     */
    public static int getResourceID(Context context, String name) {
        // With a null type only the "R.type.name" form can resolve; a bare name such as "ug_11011"
        // gives 0.
        return getIdentifier(context, name, null);
    }

    /**
     * Null when the name does not resolve or when the activity's view tree holds no view with that
     * id.
     */
    public static View getView(Activity activity, String name) {
        int id = getIdentifier(activity, name, "id");
        return id == 0 ? null : activity.findViewById(id);
    }

    /**
     * Searches only parent and its descendants; parent's context supplies the resources and the
     * package name.
     */
    public static View getViewByParent(View parent, String name) {
        int id = getIdentifier(parent.getContext(), name, "id");
        return id == 0 ? null : parent.findViewById(id);
    }

    /**
     * The current language as a BCP 47 tag, e.g. "zh-CN"; LanguageHelper.setLanguage changes it.
     */
    public static String getCurrLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Shows a short toast, on the main thread whatever thread calls. msg is a string resource
     * name ("R.string.ug_10012") or plain text.
     */
    public static void showTip(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Only the "R.string." prefix triggers a lookup, so other text is shown as given; a failed
        // lookup yields "" and the next check drops the toast.
        final String text = msg.startsWith("R.string.") ? getString(context, msg) : msg;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static int getIdentifier(Context context, String name, String defType) {
        // A null context or an empty name counts as not found and is not logged.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String type = defType;
        String resName = name;
        if (name.startsWith("R.")) {
            // The limit of 3 keeps later dots in the name: "R.string.a.b" gives type "string" and
            // name "a.b".
            String[] parts = name.split("\\.", 3);
            // A name such as "R.string" splits into only two parts, so it is looked up whole,
            // prefix included, under defType.
            if (parts.length == 3) {
                type = parts[1];
                resName = parts[2];
            }
        }
        int id = context.getResources().getIdentifier(resName, type, context.getPackageName());
        if (id == 0) {
            Log.e("UGSDK", "resource not found:" + name);
        }
        return id;
    }
}
