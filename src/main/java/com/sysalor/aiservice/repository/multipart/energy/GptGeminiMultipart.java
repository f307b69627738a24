/*
 * Assembles the form parts for a GPT/Gemini request. The config's check, ban, point and consume
 * settings, plus materialId and jsonUrl, are signed with a membership type code. The signed pair
 * goes out as the decrypt and sign fields, followed by the raw content field, which is not passed
 * to the signer. config, materialId, jsonUrl and content must all be assigned before the parts are
 * built, since they are read directly from public fields.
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

public final class GptGeminiMultipart implements MultipartBodyPartsSource {

    public AiServiceConfig config;

    @Override
    public final AiFunAction getAction() {
        return AiFunAction.GPT_GEMINI;
    }
    @Override
    public final Object getMultipartBodyParts(Continuation<? super List<MultipartBody.Part>> $completion) {

        // The type code is "99" for VIP configs and "50" otherwise.
        String vipType = config.isVip() ? "99" : "50";
        List<MultipartBody.Part> parts = new ArrayList<>();
        Pair<String, String> secureData = AiRequestHelper.buildSignedParams(vipType, AiFunAction.GPT_GEMINI, new Pair<>("check", config.getCheckType()), new Pair<>("enableViolationBan", config.getEnableViolationBan()), new Pair<>("pointId", config.getPointId()), new Pair<>("consumeType", config.getConsumeType()), new Pair<>("material_id", materialId), new Pair<>("json_url", jsonUrl));

        MultipartBody.Part decrypt = MultipartBody.Part.Companion.createFormData("decrypt", secureData.getFirst());
        MultipartBody.Part sign = MultipartBody.Part.Companion.createFormData("sign", secureData.getSecond());
        parts.add(decrypt);
        parts.add(sign);
        // Content is appended last, so the parts always arrive in the order decrypt, sign,
        // content.
        parts.add(MultipartBody.Part.Companion.createFormData("content", content));

        return parts;
    }

    public String materialId;
    public String jsonUrl;
    public String content;


}
