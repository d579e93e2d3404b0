package com.valmerio.volumebooster;

/**
 * Class representing tuple of integer and string
 */
public class IntStringPair {
    public int number;
    public String text;

    /**
     * Plain mutable holder; without equals or hashCode, two pairs compare by identity.
     */
    public IntStringPair(int n, String t) {
        number = n;
        text = t;
    }
}
