package com.sysalor.quickart.server.ai;

import com.sysalor.aiservice.bean.AiServiceOptions;

import java.util.LinkedHashMap;

import kotlin.coroutines.d;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public abstract class BucketUploader {
    /**
     * Suspending call: upload runs in Dispatchers.IO and resumes the caller through continuation. The tag
     * "texttovideonew" is always passed.
     */
    public static Object compressAndUpload(final String localPath, final String remoteKey, final LinkedHashMap specialParams, final AiServiceOptions options, final Function1 onProgress, final d continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new BucketUploader$compressAndUpload$2(localPath, remoteKey, onProgress, "texttovideonew", specialParams, options, (d) null), continuation);
    }
}
