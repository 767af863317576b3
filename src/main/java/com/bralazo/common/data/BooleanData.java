/*
 * Mutable boolean wrapper passed through callbacks; the no-argument constructor leaves it false.
 */
package com.bralazo.common.data;

public class BooleanData {
    public boolean value;

    public BooleanData() {
    }

    public BooleanData(boolean value) {
        this.value = value;
    }
}
