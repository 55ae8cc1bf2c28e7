/*
 * Declares an empty class with no fields or methods.
 */
package com.bribenix.bribenix_sdk_android.model.query.dynamic;

public class DynamicTopQuery {
}
