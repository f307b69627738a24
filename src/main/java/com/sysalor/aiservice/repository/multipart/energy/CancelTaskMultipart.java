/*
 * Builds the multipart form parts for a cancel-task request. The file id is signed together with a
 * membership-dependent type code, and the resulting pair becomes two form fields, decrypt and
 * sign. Both config and fileId are public fields that must be set before getMultipartBodyParts
 * runs, because the method reads them directly. It returns the list at once and never suspends on
 * the continuation.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import com.sysalor.aiservice.api.AiFunAction;
import com.sysalor.aiservice.api.AiRequestHelper;
import com.sysalor.aiservice.bean.AiServiceConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import multipart.MultipartBodyPartsSource;

import okhttp3.MultipartBody;

public final class CancelTaskMultipart implements MultipartBodyPartsSource {

    public AiServiceConfig config;

    @Override
    public final AiFunAction getAction() {
        return AiFunAction.CANCEL_TASK;
    }
    @Override
    public final Object getMultipartBodyParts(Continuation<? super List<MultipartBody.Part>> $completion) {

        // VIP configs send the type code "99"; all others send "50".
        String vipType = config.isVip() ? "99" : "50";
        List<MultipartBody.Part> parts = new ArrayList<>();
        Pair<String, String> secureData = AiRequestHelper.buildSignedParams(vipType, AiFunAction.CANCEL_TASK, new Pair<>("fileId", fileId));

        MultipartBody.Part decrypt = MultipartBody.Part.Companion.createFormData("decrypt", secureData.getFirst());
        MultipartBody.Part sign = MultipartBody.Part.Companion.createFormData("sign", secureData.getSecond());
        parts.add(decrypt);
        parts.add(sign);

        return parts;
    }

    public String fileId;


}
