/*
 * Holds one count, which only deserialization can fill because the class has no setter or
 * constructor.
 */
package com.galbeto.party.model;

public class RequestNum {
    private int count;

    public int getCount() {
        return count;
    }
}
