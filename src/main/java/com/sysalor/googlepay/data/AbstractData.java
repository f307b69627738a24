package com.sysalor.googlepay.data;

/**
 * Empty abstract class with no fields, methods or behavior of its own.
 */
public abstract class AbstractData {
}
