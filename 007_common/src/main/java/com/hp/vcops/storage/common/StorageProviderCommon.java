/*
 * Declares an empty class with no fields or methods.
 */
package com.hp.vcops.storage.common;

public class StorageProviderCommon {
}
