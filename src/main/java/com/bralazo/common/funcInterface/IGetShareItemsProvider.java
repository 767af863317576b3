/*
 * Returns the available share options as a mutable ArrayList of ShareItemData.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.ShareItemData;

import java.util.ArrayList;

public interface IGetShareItemsProvider extends IEntity {
    ArrayList<ShareItemData> GetShareItems(Activity activity);
}
