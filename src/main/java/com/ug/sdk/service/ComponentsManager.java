/*
 * Keeps a registry of components, safe to use from several threads, keyed by the type each
 * component reports, and initialises all of them with one Activity. Components are added with
 * registerComponent and looked up by type with getComponent. init walks the registered keys and
 * hands the Activity to each component it finds.
 */
package com.ug.sdk.service;

import android.app.Activity;

import com.ug.sdk.common.log.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件管理器
 */
public class ComponentsManager<K, T extends ComponentsManager.IComponent<K>> {
    //组件列表
    private final Map<K, T> mComponents;

    protected ComponentsManager() {
        mComponents = new ConcurrentHashMap<>();
    }

    /**
     * 注册组件
     */
    public void registerComponent(T component) {
        // A null component, or one that keeps the default getCaptchaType, yields a null key and is
        // rejected. This also keeps nulls out of the ConcurrentHashMap.
        K captchaType = component != null ? component.getCaptchaType() : null;
        if (captchaType == null) {
            Log.w("UGSDK", "Fail register component while type or component invalid." + component);
            return;
        }
        // Registering a second component of the same type replaces the first.
        mComponents.put(captchaType, component);
        Log.d("UGSDK", "Register component." + captchaType + " " + component.getClass().getSimpleName());
    }

    public void init(final Activity activity) {
        for (K k : mComponents.keySet()) {
            T component = getComponent(k);
            if (component != null) {
                component.init(activity);
            }
        }
    }

    /**
     * 获取组件
     */
    public T getComponent(K type) {
        return type != null ? mComponents.get(type) : null;
    }

    public interface IComponent<T> {
        /**
         * 获取组件类型
         */
        default T getCaptchaType() {
            return null;
        }


        default void init(final Activity activity) {
        }
    }
}
