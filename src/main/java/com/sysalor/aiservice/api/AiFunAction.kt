/*
 * Lists the cloud functions the AI client can request, each with an aliasName and a funTag passed
 * in that order. functionTag() returns funTag. Several constants share a funTag, so a tag alone
 * does not identify one entry; the constant itself or its aliasName must be used to tell them
 * apart.
 */
package com.sysalor.aiservice.api

/**
 * @file: AiFunAction
 * @description: 云端请求方法
 */
enum class AiFunAction(val aliasName: String, val funTag: String) {
    /**
     * None of the eight ENERGY tags is reused anywhere else in the list.
     */
    ENERGY_CARTOON("EnergyCartoon", "animeAvatar"),
    ENERGY_CHANGE_COLOR("EnergyChangeColor", "addColor"),
    ENERGY_CHANGE_AGE("EnergyChangeAge", "changeAgePic"),
    ENERGY_GENERAL_SEGMENT("EnergyGeneralSegment", "matting"),
    ENERGY_DYNAMIC_FACE("EnergyDynamicFace", "picFaceDriven"),
    ENERGY_ENHANCE("EnergyEnhance", "increase"),
    ENERGY_REMOVE_OBJECT("EnergyRemoveObject", "picremove"),
    ENERGY_REPLACE_SKY("EnergyReplaceSky", "replaceSky"),
    /**
     * The only entry with an empty funTag, so functionTag() returns an empty string for it.
     */
    VOLC_SKY_SEGMENT("SkySegment", ""),
    /**
     * This entry and the next six VOLC entries all share the tag "upload", so the server-side tag
     * alone cannot tell these seven apart.
     */
    VOLC_GENERAL_SEGMENT("GeneralSegment", "upload"),
    VOLC_CONVERT_PHOTO("ConvertPhoto", "upload"),
    VOLC_ENHANCE_PHOTO("EnhancePhoto", "upload"),
    VOLC_OVER_RESOLUTION("OverResolution", "upload"),
    VOLC_EMOTICON_EDIT("EmoticonEdit", "upload"),
    VOLC_JP_CARTOON("JPCartoon", "upload"),
    VOLC_IMAGE_FLOW("ImageFlow", "upload"),
    /**
     * Shares the tag "ocr" with OCR further down.
     */
    VOLC_TEXT_ORC("TextOrc", "ocr"),
    IMAGE_TO_IMAGE("ImageToImage", "imagetoimage"),

    //智能扩展
    EXTEND_IMAGE("ExtendImage", "extendimg"),
    /**魔法马赛克*/
    SMART_MOSAIC("SmartMosaic", "trackupload"),
    /**图片换脸*/
    IMAGE_SWAP_FACE("SwapFace", "changefacepic"),
    /**生成图片*/
    TEXT_TO_IMAGE("TextToImage", "texttoimage"),
    /**生成图片*/
    TEXT_TO_IMAGE2("refertoimage", "refertoimage"),
    TEXT_TO_VIDEO("TextToVideo", "texttovideo"),
    TEXT_TO_VIDEO_EXTEND("TextToVideoExtend", "videoextend"),
    /**
     * Same tag as TEXT_TO_VIDEO, so the two differ only in constant and aliasName.
     */
    IMAGE_TO_VIDEO("ImageToVideo", "texttovideo"),

    //文本图片生成视频
    TEXT_TO_VIDEO2("TextToVideo2", "texttovideonew"),
    /**
     * Same tag as TEXT_TO_VIDEO2; again only the constant and aliasName differ.
     */
    IMAGE_TO_VIDEO2("ImageToVideo2", "texttovideonew"),

    //comfyui文本图片生成视频
    COMFY_UI_TO_VIDEO("ComfyUiToVideo", "comfyuitovideo"),

    //以图生文
    IMAGE_TO_TEXT("ImageToText", "imagetotext"),

    //翻译
    TRANSLATION("Translation", "translation"),

    VIDEO_SWAP_FACE("VideoSwapFace", "videofaceswap"),

    //视频翻译
    VIDEO_TRANSLATE("videotranslate", "videotranslate"),

    //人脸匹配
    FACE_DETECT("FaceDetect", "facedetect"),

    //音频转文本
    AUDIO_TO_TEXT("AudioToText", "videocaption"),

    NOISE_SEPARATOR("NoiseSeparator", "separator"),

    //局部编辑
    LOCAL_EDIT("LocalEdit", "localedit"),

    //主体检测
    SUBJECT_DETECT("SubjectDetect", "detect"),

    //语音转文本
    VOICE_TO_TEXT("VoiceToText", "ChatGPTTranscription"),

    GPT_MINI("GptMini", "minigpt"),

    //Gemini 对话
    GPT_GEMINI("GptGEMINI", "mmchatgpt"),

    /** ChatGPT */
    AI_CHAT("AiChat", "ChatGPT"),

    /** ChatGPT4 */
    AI_CHAT_GPT4("AiChatGpt4", "ChatGPT4"),

    //文本转语音
    TEXT_TO_VOICE("TextToVoice", "texttovoice"),

    /**图片换脸（多人脸）*/
    IMAGE_SWAP_FACES("ImageSwapFaces", "imagefaceswap"),

    //一张图换多张
    IMAGES_SWAP_FACE("ImagesSwapFace", "multimagefaceswap"),

    //图片识别人脸
    IMAGE_FACE_DETECT("imagefacedetect", "imagefacedetect"),

    //数字人
    AUDIO_DRIVEN("AudioDriven", "adiodriven"),

    WHOLE_LIFE("WholeLife", "wholelife"),

    //文本转音乐
    TEXT_TO_MUSIC("TextToMusic", "texttomusic"),

    //文本转歌词
    TEXT_TO_LYRICS("TextToLyrics", "texttolyrics"),

    LOCAL_REPAIR("LocalRepair", "fooocusinpaint"),

    /** 改变头发 */
    CHANGE_HAIR_STYLE("ChangeHairStyle", "hairstyle"),

    /** 音乐转歌词 */
    MUSIC_TO_LYRIC("MusicToLyric", "lrc"),

    /** 魔法卡漫 */
    MAGIC_CARTOON("MagicCartoon", "comic"),

    /** 真人检测 */
    EXAMINE("Examine", "examine"),

    /** 音乐翻唱 */
    MUSIC_COVER("MusicCover", "musiccover"),

    /** 换衣服 */
    CHANGE_CLOTHES("ChangeClothes", "dressup"),

    /** 视频删除内容 */
    VIDEO_REMOVE("VideoRemove", "videoremove"),

    /** 视频抠图 */
    VIDEO_MATTING("VideoMatting", "videomatting"),

    //上传知识库 获取或创建外部Id（assistantId）
    GET_ASSISTANT_ID(" GetAssistantId", "assistantId"),

    //文本识别
    OCR("ocr", "ocr"),

    //知识库操作
    KNOWLEDGE_OPERATE("KnowledgeOperate", "knowledge_operate"),

    //声音克隆
    VOICE_CLONE("VoiceClone", "voiceclone"),

    //图片生成
    IMAGES_GENERATE("ImagesGenerate", "imagesgenerate"),

    //取消任务
    CANCEL_TASK("CancelTask", "cancelVideo"),
    /**
     * The semicolon ends the constant list, which the enum needs before it can declare the member
     * below.
     */
    ;

    /**
     * Returns funTag unchanged, the same value as the public funTag property.
     */
    fun functionTag(): String = funTag
}
