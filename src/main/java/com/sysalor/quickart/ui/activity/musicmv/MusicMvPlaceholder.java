/*
 * Empty final class declaring no fields, constructors or methods.
 */
package com.sysalor.quickart.ui.activity.musicmv;

public final class MusicMvPlaceholder {
}
