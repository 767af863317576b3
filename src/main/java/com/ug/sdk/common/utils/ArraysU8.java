/*
 * String array membership test that treats a null element and a null search value as equal.
 */
package com.ug.sdk.common.utils;

public class ArraysU8 {

    /**
     * True when the array holds an element equal to val. A null array holds nothing.
     */
    public static boolean contain(String[] array, String val) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // A null val matches a null element, so contain({"a", null}, null) is true.
            if (item == null ? val == null : item.equals(val)) {
                return true;
            }
        }
        return false;
    }
}
