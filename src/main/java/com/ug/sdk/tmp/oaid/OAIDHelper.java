/*
 * Declares the OAIDHelper type, which has no fields or methods.
 */
package com.ug.sdk.tmp.oaid;

public class OAIDHelper {
}
