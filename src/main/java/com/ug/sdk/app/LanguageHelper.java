/*
 * Keeps the server-chosen language in a static field and applies it to both an Activity's and the
 * application's resources. fromJson must run before setLanguage can change anything. Until then,
 * and after a reply with an empty language, setLanguage does nothing.
 */
package com.ug.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ug.sdk.common.log.Log;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The language the server chose for this region (/account/app/getMultilingual, data.language, a
 * tag such as "zh-CN" or "en"). setLanguage makes it the language of the SDK's resources and of
 * the Accept-Language header sent with each request (ResourceUtils.getCurrLanguage).
 */
public class LanguageHelper {
    private static String language;

    /**
     * Keeps data.language; a reply without one leaves the device language in place.
     */
    public static void fromJson(JSONObject data) {
        // A missing key yields "", which setLanguage treats as no choice. Each call replaces the
        // previous value.
        language = data.optString("language", "");
        Log.d("UGSDK", "multilingual language:" + language);
    }

    public static void setLanguage(Activity activity) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // forLanguageTag expects hyphens, so "zh_CN" is turned into "zh-CN" first. The default
        // locale then changes for the whole process.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        // The Activity and the application each have their own Resources, so both are updated and
        // strings read through either use the new locale.
        updateResources(activity.getResources(), locale);
        if (activity.getApplicationContext() != null) {
            updateResources(activity.getApplicationContext().getResources(), locale);
        }
    }

    private static void updateResources(Resources resources, Locale locale) {
        // Copies the current configuration so font scale, orientation and the rest stay as they
        // are and only the locale differs.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
