/*
 * Answers synchronously, as BooleanData, whether a store review request should be intercepted.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;

public interface IStoreReviewInterceptProvider extends IEntity {
    BooleanData ShouldInterceptStoreReview(Activity activity);
}
