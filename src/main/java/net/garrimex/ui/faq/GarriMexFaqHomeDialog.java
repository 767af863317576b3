/*
 * Shows the FAQ home as a full-screen dialog. onCreate inflates a layout looked up by name through
 * ResResolver, so ResResolver.init must already have run, and wires the close control to dismiss.
 * It then builds a FaqHomeModuleAdapter, gives it a FaqHomeDataBinder made from the data and the
 * card config parsed once here, feeds it the module list and attaches it to the modules container.
 * The adapter then calls the binder back for each module it lays out.
 */
package net.garrimex.ui.faq;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.garrimex.GarriMexData;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.utils.ResResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help center's FAQ home: a full-screen dialog listing the modules the game asked for, in
 * its order, filled from its data.
 */
public class GarriMexFaqHomeDialog extends Dialog {

    private static final String TAG = "GarriMex";

    private final GarriMexData data;

    public GarriMexFaqHomeDialog(Activity activity, GarriMexData data) {
        // The light device theme without an action bar gives the dialog full-screen width and
        // height.
        super(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the name resolves to 0, setContentView throws, and so does every view lookup below.
        setContentView(ResResolver.getLayoutId("garrimex_dialog_faq_home"));

        findViewById(ResResolver.getViewId("garrimex_tv_faq_home_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FaqHomeModuleAdapter adapter = new FaqHomeModuleAdapter(getContext());
        adapter.setModuleBinder(new FaqHomeDataBinder(data, parseCardConfig(data.cardConfig)));
        // Module types keep the game's order and any repeats; a null array is passed on as null,
        // not as an empty list.
        adapter.setData(toList(data.modules));
        adapter.attachTo((ViewGroup) findViewById(ResResolver.getViewId("garrimex_faq_home_modules")));
    }

    /**
     * No config, or one that is not JSON, leaves the cards in their default style.
     */
    private static JSONObject parseCardConfig(String cardConfig) {
        if (TextUtils.isEmpty(cardConfig)) {
            return null;
        }
        try {
            return new JSONObject(cardConfig);
        } catch (JSONException e) {
            // Only the parser's message is logged, never the config text itself.
            Log.w(TAG, "card config is not JSON, using the default cards: " + e.getMessage());
            return null;
        }
    }

    /**
     * Boxes each int in the same order, so {3, 1, 3} gives [3, 1, 3].
     */
    private static List<Integer> toList(int[] modules) {
        if (modules == null) {
            return null;
        }
        List<Integer> types = new ArrayList<>();
        for (int type : modules) {
            types.add(type);
        }
        return types;
    }
}
