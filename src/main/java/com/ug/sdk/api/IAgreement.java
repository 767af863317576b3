/*
 * Single-method listener carrying no result, only the moment of agreement.
 */
package com.ug.sdk.api;

/**
 * Called once the user has agreed to the privacy and user protocols.
 */
public interface IAgreement {
    void onAgreement();
}
