/*
 * Declares the contract for sending AI service requests. There is a plain request variant and a
 * file upload variant. Each takes a URL, a config, string parameters, options and a retry limit,
 * and delivers its result through a coroutine continuation.
 */
package com.sysalor.aiservice.service;

import com.sysalor.aiservice.bean.AiServiceConfig;
import com.sysalor.aiservice.bean.AiServiceOptions;

import java.util.Map;

import kotlin.coroutines.Continuation;

public abstract class AiServiceClient {

    public abstract Object sendRequest(String url, AiServiceConfig config, Map<String, String> params, AiServiceOptions options, int maxRetries, Continuation<?> $completion);

    public abstract Object sendUploadRequest(String url, String filePath, String mimeType, AiServiceConfig config, Map<String, String> params, AiServiceOptions options, int maxRetries, Continuation<?> $completion);
}
