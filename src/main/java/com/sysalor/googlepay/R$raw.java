/*
 * Holds two raw resource identifiers for billing client info files; the class cannot be
 * instantiated.
 */
package com.sysalor.googlepay;

public final class R$raw {
    public static final int com_android_billingclient_heterodyne_info = 2131755018;
    public static final int com_android_billingclient_registration_info = 2131755019;

    private R$raw() {
    }
}
