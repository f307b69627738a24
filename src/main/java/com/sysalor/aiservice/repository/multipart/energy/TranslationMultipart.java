/*
 * Builds the form parts for a text translation request. source and target are signed together with
 * the config's check, ban, point and consume settings and a membership type code, producing the
 * decrypt and sign fields. Afterwards source and target are also sent as plain fields, followed by
 * content, which appears only as a plain field and never in the signature. config, source, target
 * and content must be set before the parts are built.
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

public final class TranslationMultipart implements MultipartBodyPartsSource {

    public AiServiceConfig config;

    @Override
    public final AiFunAction getAction() {
        return AiFunAction.TRANSLATION;
    }
    @Override
    public final Object getMultipartBodyParts(Continuation<? super List<MultipartBody.Part>> $completion) {

        // VIP configs send "99" and all others send "50".
        String vipType = config.isVip() ? "99" : "50";
        List<MultipartBody.Part> parts = new ArrayList<>();
        Pair<String, String> secureData = AiRequestHelper.buildSignedParams(vipType, AiFunAction.TRANSLATION, new Pair<>("source", source), new Pair<>("target", target), new Pair<>("check", config.getCheckType()), new Pair<>("enableViolationBan", config.getEnableViolationBan()), new Pair<>("pointId", config.getPointId()), new Pair<>("consumeType", config.getConsumeType()));

        MultipartBody.Part decrypt = MultipartBody.Part.Companion.createFormData("decrypt", secureData.getFirst());
        MultipartBody.Part sign = MultipartBody.Part.Companion.createFormData("sign", secureData.getSecond());
        parts.add(decrypt);
        parts.add(sign);
        // source and target are sent both inside the signed data and as separate plain fields, so
        // both copies must hold the same values.
        parts.add(MultipartBody.Part.Companion.createFormData("source", source));
        parts.add(MultipartBody.Part.Companion.createFormData("target", target));
        parts.add(MultipartBody.Part.Companion.createFormData("content", content));

        return parts;
    }

    public String source;
    public String target;
    public String content;


}
