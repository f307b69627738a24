package com.sysalor.net;

/**
 * Empty final class; one instance serves as NetCompanionHolder's static Companion field.
 */
public final class CompanionHolder {
}
