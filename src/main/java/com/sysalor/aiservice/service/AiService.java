/*
 * Declares one abstract entry point that runs an AI task from a task type, model, prompt, config,
 * parameter map, options and width, resuming through the trailing Kotlin Continuation.
 */
package com.sysalor.aiservice.service;

import com.sysalor.aiservice.bean.AiServiceConfig;
import com.sysalor.aiservice.bean.AiServiceOptions;

import java.util.Map;

import kotlin.coroutines.Continuation;

public abstract class AiService {
    public abstract Object execute(String taskType, String model, String prompt,
                                   AiServiceConfig config, Map parameters,
                                   AiServiceOptions options, int width,
                                   Continuation completion);
}
