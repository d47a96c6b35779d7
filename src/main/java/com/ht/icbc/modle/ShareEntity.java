/*
 * An empty class with no fields or methods.
 */
package com.ht.icbc.modle;

public class ShareEntity {
}
