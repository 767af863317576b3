/*
 * Fans out lifecycle callbacks the game forwards from its Android side: each static method hands
 * its arguments unchanged to every entity implementing the matching lifecycle interface through
 * LMDSDK.EntitiesEachCallback. Permission results are the exception and go only to
 * PermissionManager, which holds the pending request. The one outbound path, LMDChannelNotify,
 * builds a small JSON string and sends it to the Unity game object.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;
import com.bralazo.common.lifecycleinterface.IOnActivityResult;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnPause;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.common.log.Log;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's (C#) side of the lifecycle: the game forwards its application and activity
 * lifecycle here after SetProviderInterfaces, and each call goes to every entity of the matching
 * lifecycle interface. Notifications for the game go out through UnitySendMessage.
 */
public class CSharpLifeCycle {

    /**
     * Game object and method that receive LMDChannelNotify.
     */
    public static final String UNITY_CALLBACK_OBJ = "LMDSDK";
    /**
     * UnitySendMessage takes a game object name, a method name and one string, so both names must
     * match the receiving C# object and method exactly.
     */
    public static final String UNITY_CHANNEL_NOTIFY = "LMDChannelNotify";

    /**
     * Arguments are captured as finals so the anonymous IEach can use them; the other lifecycle
     * methods follow the same pattern with their own interfaces.
     */
    public static void OnApplicationCreate(final Application application) {
        LMDSDK.EntitiesEachCallback(IApplicationOnCreate.class, new IEach<IApplicationOnCreate>() {
            @Override
            public void Item(IApplicationOnCreate item) {
                item.OnCreate(application);
            }
        });
    }

    public static void OnCreate(final Activity activity, final Bundle savedInstanceState) {
        LMDSDK.EntitiesEachCallback(IOnCreate.class, new IEach<IOnCreate>() {
            @Override
            public void Item(IOnCreate item) {
                item.onCreate(activity, savedInstanceState);
            }
        });
    }

    public static void OnResume(final Activity activity) {
        LMDSDK.EntitiesEachCallback(IOnResume.class, new IEach<IOnResume>() {
            @Override
            public void Item(IOnResume item) {
                item.OnResume(activity);
            }
        });
    }

    public static void OnPause(final Activity activity) {
        LMDSDK.EntitiesEachCallback(IOnPause.class, new IEach<IOnPause>() {
            @Override
            public void Item(IOnPause item) {
                item.OnPause(activity);
            }
        });
    }

    /**
     * All three values go to every IOnActivityResult entity, so each entity has to pick out its
     * own request codes.
     */
    public static void OnActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LMDSDK.EntitiesEachCallback(IOnActivityResult.class, new IEach<IOnActivityResult>() {
            @Override
            public void Item(IOnActivityResult item) {
                item.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Bypasses the entity set: only PermissionManager sees the result, and it ignores codes other
     * than its REQUEST_CODE.
     */
    public static void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Channel notifications (such as SDK exceptions) for the game, sent as {"code":..,"msg":..}.
     */
    public static void LMDChannelNotify(int code, String msg) {
        Log.d("LMDSDK", "Channel notify. code=" + code + " msg=" + msg);
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null message is sent as an empty string, so code 5 with msg null reaches the game
            // as {"code":5,"msg":""}.
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            // code 与 msg 都是合法的 JSON 值
        }
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJ, UNITY_CHANNEL_NOTIFY, json.toString());
    }
}
