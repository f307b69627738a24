/*
 * Abstract base class with no members, extended by FailureState and LoadingState.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public abstract class StudioState {
}
