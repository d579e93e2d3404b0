/*
 * Holds a single-element array of attribute resource ids.
 */
package com.valmerio.volumebooster;

public final class ThemeAttributes {
    public static final int attrIds[] = { 2130903303 };
}
