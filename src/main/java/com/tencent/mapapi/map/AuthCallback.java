/*
 * Contract for an authentication check that reports its result and can drop its listener.
 */
package com.tencent.mapapi.map;

interface AuthCallback {

    public abstract Boolean isSuccess();

    public abstract void clear();
}
