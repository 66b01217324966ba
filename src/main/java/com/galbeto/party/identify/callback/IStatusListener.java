/*
 * Single-method callback carrying one status value; RecorderManager sends the measured decibels as
 * a Double.
 */
package com.galbeto.party.identify.callback;

public interface IStatusListener<T> {
    void onStatus(T t);
}
