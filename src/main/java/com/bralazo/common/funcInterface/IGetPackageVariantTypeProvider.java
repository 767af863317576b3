/*
 * Entity that returns the package variant type as a string.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 马甲包类型；非马甲包返回 null
 */
public interface IGetPackageVariantTypeProvider extends IEntity {
    String GetPackageVariantType(Activity activity);
}
