/*
 * Builds the multipart form for the AUDIO_DRIVEN action in a fixed order: two signed fields, then
 * the image file, then the audio file. The list is built and returned at once, so the Continuation
 * is never used to suspend.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import com.sysalor.aiservice.api.AiFunAction;
import com.sysalor.aiservice.api.AiRequestHelper;
import com.sysalor.aiservice.bean.AiServiceOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import multipart.MultipartBodyPartsProvider;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The digital-human job's request (AIService.digital): the user's photo and the voice made from the
 * text, as files, with the signed parameters. VIP jobs run at the high priority.
 */
public class AudioDrivenMultipartImpl implements MultipartBodyPartsProvider {
    private final String imagePath;
    private final String audioPath;
    private final AiServiceOptions options;

    public AudioDrivenMultipartImpl(String imagePath, String audioPath, AiServiceOptions options) {
        this.imagePath = imagePath;
        this.audioPath = audioPath;
        this.options = options;
    }

    @Override
    public AiFunAction getAction() {
        return AiFunAction.AUDIO_DRIVEN;
    }

    @Override
    public Object getMultipartBodyParts(Continuation<? super List<MultipartBody.Part>> continuation) {
        // The priority string, "99" or "50", is signed together with the action. The pair's first
        // value becomes the decrypt field and its second the sign field.
        Pair<String, String> signed = AiRequestHelper.buildSignedParams(options.isVip() ? "99" : "50", getAction());
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("decrypt", signed.getFirst()));
        parts.add(MultipartBody.Part.createFormData("sign", signed.getSecond()));
        // The paths are not checked here. OkHttp reads a File body only when the request is
        // written, so a missing file fails at send time. Each part's file name is the last path
        // segment.
        File image = new File(imagePath);
        File audio = new File(audioPath);
        parts.add(MultipartBody.Part.createFormData("image", image.getName(), RequestBody.create(image, MediaType.parse("image/*"))));
        parts.add(MultipartBody.Part.createFormData("audio", audio.getName(), RequestBody.create(audio, MediaType.parse("audio/*"))));
        return parts;
    }
}
