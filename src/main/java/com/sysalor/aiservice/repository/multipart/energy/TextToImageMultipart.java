/*
 * Builds the form parts for a text-to-image request from one public style field plus the shared
 * config. The style and the config's check, ban, point and consume settings are signed with a
 * membership type code and sent as decrypt and sign. A third field named content then carries the
 * same style value. config and style must be set before the parts are requested.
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

public final class TextToImageMultipart implements MultipartBodyPartsSource {

    public AiServiceConfig config;

    @Override
    public final AiFunAction getAction() {
        return AiFunAction.TEXT_TO_IMAGE;
    }
    @Override
    public final Object getMultipartBodyParts(Continuation<? super List<MultipartBody.Part>> $completion) {

        // The type code is "99" for VIP configs and "50" otherwise.
        String vipType = config.isVip() ? "99" : "50";
        List<MultipartBody.Part> parts = new ArrayList<>();
        Pair<String, String> secureData = AiRequestHelper.buildSignedParams(vipType, AiFunAction.TEXT_TO_IMAGE, new Pair<>("style", style), new Pair<>("check", config.getCheckType()), new Pair<>("enableViolationBan", config.getEnableViolationBan()), new Pair<>("pointId", config.getPointId()), new Pair<>("consumeType", config.getConsumeType()));

        MultipartBody.Part decrypt = MultipartBody.Part.Companion.createFormData("decrypt", secureData.getFirst());
        MultipartBody.Part sign = MultipartBody.Part.Companion.createFormData("sign", secureData.getSecond());
        parts.add(decrypt);
        parts.add(sign);
        // The content field holds the style value, the same string that was signed under the style
        // key.
        parts.add(MultipartBody.Part.Companion.createFormData("content", style));

        return parts;
    }

    public String style;


}
