/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.ug.sdk.service.orderQuery;

public class OrderQuery {
}
