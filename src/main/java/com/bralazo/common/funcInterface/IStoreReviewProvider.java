/*
 * Starts a store review for the activity; no result is reported back.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IStoreReviewProvider extends IEntity {
    void StoreReview(Activity activity);
}
