package com.sysalor.quickart.server.ai;

import kotlin.coroutines.g_2;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.B_2;
import kotlinx.coroutines.internal.m_2;

/**
 * Shared scope for the AI service SDK, plus a single state listener instance.
 */
public abstract class AiServiceSdkHolder {
    public static final kotlinx.coroutines.internal.e_2 scope = B_2.a(g_2.c(m_2.a, B_2.c()));

    public static final Function2 stateListener = AIServiceSdk$stateListener$1.INSTANCE;
}
