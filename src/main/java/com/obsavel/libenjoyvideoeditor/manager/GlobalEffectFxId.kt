package com.obsavel.libenjoyvideoeditor.manager

/**
 * 特效ID
 */
object GlobalEffectFxId {
    /**
     * 动态文字
     */
    const val FX_ID_GLOBAL_EFFECT_DYNAL_TEXT = 50

    /**
     * 特效ID-GIF贴纸
     */
    const val FX_ID_GLOBAL_EFFECT_GIF_STICKER = 48

    /**
     * 保护水印
     */
    const val FX_ID_GLOBAL_EFFECT_PROTECTWATERMARK = 56

    /**
     * 自定义马赛克
     */
    const val FX_ID_GLOBAL_EFFECT_MOSAIC = 49

    /**
     * 特效ID-调整滤镜
     */
    const val FX_ID_GLOBAL_EFFECT_ADJUST_FILTER = 52

    /**
     * 特效ID-Mark水印
     */
    const val FX_ID_GLOBAL_EFFECT_MARK = 51

    /**
     * 特效ID-u3d
     */
    const val FX_ID_GLOBAL_EFFECT_FX_U3D = 47

    /**
     * 特效ID-u3d主题
     */
    const val FX_ID_GLOBAL_EFFECT_THEME_U3D = 46

    /**
     * 特效ID-TOASTER特效
     */
    const val FX_ID_GLOBAL_EFFECT_TOASTEREFFECT = 44

    /**
     * 特效ID-SUTRO特效
     */
    const val FX_ID_GLOBAL_EFFECT_SUTROEFFECT = 43

    /**
     * 特效ID-EARLYBIRD特效
     */
    const val FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT = 42

    /**
     * 特效ID-BRANNAN特效
     */
    const val FX_ID_GLOBAL_EFFECT_BRANNANEFFECT = 41

    /**
     * 特效ID-IMAGE BK
     */
    const val FX_ID_GLOBAL_EFFECT_IMAGE_BK = 54

    /**
     * 特效ID-VIDEO贴纸
     */
    const val FX_ID_GLOBAL_EFFECT_VIDEO_STICKER = 53

    /**
     * 特效ID-SIERRA特效
     */
    const val FX_ID_GLOBAL_EFFECT_SIERRAEFFECT = 40

    /**
     * 特效ID-RISE特效
     */
    const val FX_ID_GLOBAL_EFFECT_RISEEFFECT = 39

    /**
     * 特效ID-HUDSON特效
     */
    const val FX_ID_GLOBAL_EFFECT_HUDSONEFFECT = 38

    /**
     * 特效ID-AMARO特效
     */
    const val FX_ID_GLOBAL_EFFECT_AMAROEFFECT = 37

    /**
     * 特效ID-VALENCIA特效
     */
    const val FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT = 36

    /**
     * 特效ID-LOMO特效
     */
    const val FX_ID_GLOBAL_EFFECT_LOMOEFFECT = 35

    /**
     * 特效ID-WALDEN特效
     */
    const val FX_ID_GLOBAL_EFFECT_WALDENEFFECT = 34

    /**
     * 特效ID-XPROII特效
     */
    const val FX_ID_GLOBAL_EFFECT_XPROIIEFFECT = 33

    /**
     * 特效ID-1977特效
     */
    const val FX_ID_GLOBAL_EFFECT_F1977EFFECT = 32

    /**
     * 特效ID-LORDKELVIN特效
     */
    const val FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT = 31

    /**
     * 特效ID-NASHVILLE特效
     */
    const val FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT = 30

    /**
     * 特效ID-OLDTV特效
     */
    const val FX_ID_GLOBAL_EFFECT_OLDTVEFFECT = 29

    /**
     * 特效ID-HDR特效
     */
    const val FX_ID_GLOBAL_EFFECT_HDREFFECT = 28

    /**
     * 特效ID-BLOCK特效
     */
    const val FX_ID_GLOBAL_EFFECT_BLOCKEFFECT = 27

    /**
     * 特效ID-STANDARDEMBOSS特效
     */
    const val FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT = 26

    /**
     * 特效ID-OLDPHOTO特效
     */
    const val FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT = 25

    /**
     * 特效ID-JAPANSTYLE特效
     */
    const val FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT = 24

    /**
     * 特效ID-PINK特效
     */
    const val FX_ID_GLOBAL_EFFECT_PINKEFFECT = 23

    /**
     * 特效ID-主题贴纸
     */
    const val FX_ID_GLOBAL_EFFECT_THEME_STICKER = 22

    /**
     * 特效ID-水印贴纸
     */
    const val FX_ID_GLOBAL_EFFECT_WATERMARK_STICKER = 21

    /**
     * 特效ID-画笔
     */
    const val FX_ID_GLOBAL_EFFECT_DRAW_STICKER = 20

    /**
     * 特效ID-EDGEEMBOSS
     */
    const val FX_ID_GLOBAL_EFFECT_EDGEEMBOSS = 19

    /**
     * 特效ID-OILPAINTING
     */
    const val FX_ID_GLOBAL_EFFECT_OILPAINTING = 18

    /**
     * 特效ID-横向波纹
     */
    const val FX_ID_GLOBAL_EFFECT_WAVE = 3

    /**
     * 特效ID-TONECURVE
     */
    const val FX_ID_GLOBAL_EFFECT_TONECURVE = 17

    /**
     * 特效ID-VIGNETTE
     */
    const val FX_ID_GLOBAL_EFFECT_VIGNETTE = 16

    /**
     * 特效ID-SUBTITLE_STYLE
     */
    const val FX_ID_GLOBAL_EFFECT_SUBTITLE_STYLE = 55

    /**
     * 特效ID-LOOKUP
     */
    const val FX_ID_GLOBAL_EFFECT_LOOKUP = 15

    /**
     * 特效ID-MONOCHROME
     */

    const val FX_ID_GLOBAL_EFFECT_MONOCHROME = 14

    /**
     * 特效ID-FLASHWHITE
     */
    const val FX_ID_GLOBAL_EFFECT_FLASHWHITE = 12

    /**
     * 特效ID-FLASHBLACK
     */
    const val FX_ID_GLOBAL_EFFECT_FLASHBLACK = 13

    /**
     * 特效ID-RETRO
     */
    const val FX_ID_GLOBAL_EFFECT_RETRO = 11


    /**
     * 特效ID-HEFE
     */
    const val FX_ID_GLOBAL_EFFECT_HEFEEFFECT = 45

    /**
     * 特效ID-POLAROID
     */
    const val FX_ID_GLOBAL_EFFECT_POLAROID = 10


    /**
     * 特效ID-SAHARA
     */
    const val FX_ID_GLOBAL_EFFECT_SAHARA = 9


    /**
     * 特效ID-GEORGIA
     */
    const val FX_ID_GLOBAL_EFFECT_GEORGIA = 8


    /**
     * 特效ID-SKETCH
     */
    const val FX_ID_GLOBAL_EFFECT_SKETCH = 7


    /**
     * 特效ID-SEPIA
     */
    const val FX_ID_GLOBAL_EFFECT_SEPIA = 6


    /**
     * 特效ID-贴纸
     */
    const val FX_ID_GLOBAL_EFFECT_STICKER = 5


    /**
     * 特效ID-文字
     */
    const val FX_ID_GLOBAL_EFFECT_TEXT = 4


    /**
     * 特效ID-灰度
     */
    const val FX_ID_GLOBAL_EFFECT_GRAY = 2


    /**
     * 特效ID-边缘
     */
    const val FX_ID_GLOBAL_EFFECT_EDGE = 1

}
