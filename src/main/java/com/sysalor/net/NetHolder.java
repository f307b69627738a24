package com.sysalor.net;

/**
 * Empty final class with no fields, methods or behavior of its own.
 */
public final class NetHolder {
}
