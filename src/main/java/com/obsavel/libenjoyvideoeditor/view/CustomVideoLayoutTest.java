/*
 * Keeps the layout of one video inside a canvas: its offset, zoom, quarter-turn rotation and a
 * layout mode, in units where the canvas is 1 tall and canvasAspect wide with the origin at its
 * centre. Each public setter changes that state and then runs refreshNormSetting, or
 * refreshMinScale first when the aspects change; these clamp scale and offset for the mode and
 * derive the normalised rotation, scale and 0..1 position. Rotation and scale are also pushed to
 * the VideoNormEffect when one was given. The fit widths that all clamping relies on are computed
 * only in refreshMinScale, so setCanvasVideoAspect, setOldParameter or setParameter should run
 * first; until then both aspects default to 1.
 */
package com.obsavel.libenjoyvideoeditor.view;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.effect.VideoNormEffect;

public class CustomVideoLayoutTest {
    // 自动布局
    public static final int kModeAutoLayout = 0;
    // 按裁剪框尺寸居中填充
    public static final int kModeCutClip = 1;
    // 自定义布局
    public static final int kModeCustom = 2;
    // 自定义布局缩放尺寸最大值
    public static final float kMaxScale = 10.0f;

    // 画布宽高比
    private float canvasAspect = 1;
    // 素材的宽高比
    private float videoAspect = 1;
    // 计算缩放值相关，画布宽高比小于素材时对应铺满宽的缩放值
    private float normVideoW = 1;
    // 计算缩放值相关，画布宽高比大于素材时对应铺满宽的缩放值
    private float norm90VideoW = 1;
    // 计算缩放值相关，裁剪适应模式，画布宽高比小于素材时对应铺满宽的缩放值
    private float normCutVideoW = 1;
    // 计算缩放值相关，裁剪适应模式，画布宽高比大于素材时对应铺满宽的缩放值
    private float norm90CutVideoW = 1;

    // 计算缩放值相关，当前旋转角度从铺满高切换到铺满宽的缩放比例
    private float minRotate90Scale = 1;
    // 基于画布尺寸转换得到的素材旋转
    private int normRotate = 0;
    // 基于画布尺寸转换得到的素材缩放
    private Vec2 normScale = new Vec2(1, 1);
    // 基于画布尺寸转换得到的素材位置
    private Vec2 normPostion = new Vec2(0.5f, 0.5f);

    /**
     * Optional effect; when it is null, results are only stored in this object.
     */
    private VideoNormEffect normEffect = null;

    // 素材移动位置，（-0.5*canvasAspect ~ 0.5*canvasAspect，-0.5 ~ 0.5），偏离中心为正
    private Vec2 positon = new Vec2(0, 0);

    // 素材缩放，从 1 到 kMaxScale
    private float scale = 1;
    // 素材旋转，0 90 180 270
    private int rotate = 0;

    // 控件当前是哪一个滤镜应用模式
    private int mode = kModeAutoLayout;

    public CustomVideoLayoutTest(VideoNormEffect effect) {
        normEffect = effect;
    }

    /**
     * Returns the video width before rotation, in canvas-height units, when the video is fitted
     * inside the canvas (isclip false, using min) or made to cover it (isclip true, using max);
     * rotate90 sizes it for a quarter turn. Example: a 1.778 canvas with a square video gives 1 to
     * fit and 1.778 to cover, and a 2:1 video turned in a square canvas gives 1, so it shows 0.5
     * wide and 1 tall.
     */
    private float calNormVideoW(boolean rotate90, boolean isclip) {
        float normW = 1;
        if (isclip) {
            // 裁剪适应展示
            if (rotate90) {
                // 旋转90度
                normW = Math.max(canvasAspect, 1 / videoAspect);
            } else {
                normW = Math.max(canvasAspect / videoAspect, 1);
            }
        } else {
            // 自动展示
            if (rotate90) {
                // 旋转90度
                normW = Math.min(canvasAspect, 1 / videoAspect);
            } else {
                normW = Math.min(canvasAspect / videoAspect, 1);
            }
        }

        return videoAspect * normW;
    }

    // 判断素材位置是否越界
    private void checkPosition() {
        // Only custom mode keeps an offset; the auto and cut-clip layouts are always centred.
        if (kModeCustom == mode) {
            // 首先查看当前缩放区域实际上像素尺寸
            float glWidth = normVideoW * scale;
            float glHeight = glWidth / videoAspect;

            if (rotate % 180 != 0) {
                // 90 270 旋转需要交换宽高
                float temp = glWidth;
                glWidth = glHeight;
                glHeight = temp;
            }

            // 校正位置
            // 首先校正横向越界
            // 画布宽大于素材宽度，无需移动
            if (glWidth <= canvasAspect) {
                positon.x = 0;
            } else {
                // 左侧越界，则把移动到刚好铺满位置
                positon.x = Math.max(positon.x, canvasAspect / 2 - glWidth / 2);
                // 右侧越界，则把移动到刚好铺满位置
                positon.x = Math.min(positon.x, glWidth / 2 - canvasAspect / 2);
            }

            // 然后校正纵向越界
            // 画布高大于素材高度，无需移动
            if (glHeight <= 1) {
                positon.y = 0;
            } else {
                // 顶部越界，则把移动到刚好铺满位置
                positon.y = Math.max(positon.y, 0.5f - glHeight / 2);
                // 底部越界，则把移动到刚好铺满位置
                positon.y = Math.min(positon.y, glHeight / 2 - 0.5f);
            }
        } else {
            // 重置所有位置偏移
            positon.x = positon.y = 0;
        }
    }

    // 判断素材缩放是否越界
    private void checkScale() {
        // Custom mode only clamps the user's zoom to the range from the fit scale for the current
        // rotation up to kMaxScale; the other modes overwrite scale with a ratio of fit widths, so
        // any earlier zoom is discarded.
        if (kModeCustom == mode) {
            // 自定义布局模式，素材的缩放会直接影响显示效果
            if (rotate % 180 != 0) {
                // 缩放不能小于当前角度填充宽的缩放度
                scale = Math.max(minRotate90Scale, scale);
            } else {
                // 缩放不能小于默认填充宽的缩放度
                scale = Math.max(1, scale);
            }

            // 缩放系数有最大值，不能溢出
            scale = Math.min(scale, kMaxScale);
        } else {
            // 非自定义模式，按当前模式重新计算scale
            if (kModeCutClip == mode) {
                // In cut-clip mode the zoom is the cover width over the fit width: a 1.778 canvas
                // with a square video gives 1.778 / 1.
                if (rotate % 180 != 0) {
                    // 缩放为当前角度填充宽的缩放度
                    scale = norm90CutVideoW / normVideoW;
                } else {
                    // 缩放为默认填充宽的缩放度
                    scale = normCutVideoW / normVideoW;
                }
            } else {
                if (rotate % 180 != 0) {
                    // Auto mode with a quarter turn uses minRotate90Scale so that the turned video
                    // fits.
                    scale = minRotate90Scale;
                } else {
                    scale = 1;
                }
            }
        }
    }

    // 刷新换算参数
    private void refreshMinScale() {
        // 计算当前旋转到填充宽&高最小缩放尺寸参数
        normVideoW = calNormVideoW(false, false);
        // Every width here and minRotate90Scale must be current before refreshNormSetting, because
        // checkScale and checkPosition read them.
        norm90VideoW = calNormVideoW(true, false);

        normCutVideoW = calNormVideoW(false, true);
        // Example: a 1.778 video in a 1.778 canvas gives normVideoW 1.778 and norm90VideoW 1.0, so
        // minRotate90Scale is about 0.5625 and the turned video shrinks to that fraction.
        norm90CutVideoW = calNormVideoW(true, true);

        // 方便以后求取铺满高度的缩放度
        minRotate90Scale = norm90VideoW / normVideoW;

        // 刷新映射参数
        refreshNormSetting();
    }

    // 刷新换算参数
    private void refreshNormSetting() {
        // 检测正确的缩放范围
        checkScale();

        // 检测正确的偏移
        checkPosition();

        // 刷新旋转角度
        normRotate = rotate;

        // 刷新最终缩放参数
        normScale.x = normScale.y = scale;

        // 刷新最终偏移参数
        normPostion.x = 0.5f + positon.x / canvasAspect;
        // Scale is clamped before position because the offset limits depend on the displayed size.
        // Offsets then become 0..1 fractions of the canvas with 0.5 at the centre; x is divided by
        // canvasAspect because the stored x is in canvas-height units.
        normPostion.y = 0.5f + positon.y;

        // 如果设置了滤镜，则直接刷新参数
        if (normEffect != null) {
            // Only rotation and scale are passed to the effect; the position stays available
            // through getNormPostion.
            normEffect.setRotation(normRotate);
            normEffect.setScale(normScale);
        }
    }


    // 获取将用于合成滤镜的布局信息rotate
    public int getNormRotate() {
        return normRotate;
    }

    // 获取将用于合成滤镜的布局信息scale
    public Vec2 getNormScale() {
        // Returns the internal Vec2, which later refreshes overwrite in place.
        return normScale;
    }

    // 获取将用于合成滤镜的布局信息position

    public void getPosition(Vec2 pt) {
        // Uses the same mapping as normPostion but reads the current offset directly; in a square
        // canvas an offset of 0.25 gives 0.75.
        pt.x = positon.x / canvasAspect + 0.5f;
        pt.y = positon.y + 0.5f;
    }

    public Vec2 getPosition() {
        Vec2 pt = new Vec2(0.0f, 0.0f);
        getPosition(pt);
        return pt;
    }

    public Vec2 getNormPostion() {
        return normPostion;
    }

    // 获取当前缩放系数
    public float getScale() {
        return scale;
    }

    // 获取当前旋转角度
    public int getRotate() {
        return rotate;
    }

    // 获取当前的控计算对齐模式
    public int getMode() {
        return mode;
    }

    // ---------------计算布局信息的标准入口-------------------------
    // 设置画布与素材的宽高比，本函数会导致重新按模式计算缩放范围，并刷新normScale&normPosition参数
    public void setCanvasVideoAspect(float canvasAspect, float videoAspect) {
        // Leaving custom mode makes checkPosition drop any offset and checkScale reset the zoom.
        if (mode == kModeCustom) {
            // 自定义布局模式下调整画布的宽高比则退回自动布局模式
            mode = kModeAutoLayout;
        }

        this.canvasAspect = canvasAspect;
        this.videoAspect = videoAspect;

        // 刷新缩放范围参数
        refreshMinScale();
    }

    public void setMode(int mode) {
        // Any value other than kModeCustom or kModeCutClip is handled like kModeAutoLayout by
        // checkScale and checkPosition.
        this.mode = mode;
        // 切换模式需要刷新映射参数
        refreshNormSetting();
    }

    public void offsetPosition(float x, float y) {
        mode = kModeCustom;
        // x and y are fractions of the canvas width and height, and x is converted to
        // canvas-height units: 0.1 on a 2:1 canvas moves 0.2. The refresh below then clamps the
        // result.
        positon.x += x * canvasAspect;
        positon.y += y;
        // 刷新映射参数
        refreshNormSetting();
    }

    public void setScale(float scale, float px, float py) {
        mode = kModeCustom;

        // Converts the pivot from 0..1 canvas coordinates to centred units; each offset is then
        // scaled about the pivot by the clamped ratio, so the point under the pivot stays put.
        // Example: with the pivot at the centre and an offset of 0.2, zooming from 1 to 2 gives an
        // offset of 0.4.
        float pny = (float) (py - 0.5);
        float pnx = (float) (px - 0.5) * canvasAspect;

        float oldScale = this.scale;
        this.scale = scale;

        // 检测并保存正确的缩放范围
        checkScale();

        positon.x = (positon.x - pnx) * (this.scale / oldScale) + pnx;
        positon.y = (positon.y - pny) * (this.scale / oldScale) + pny;

        // 刷新映射参数
        refreshNormSetting();
    }

    public void setOldParameter(float canvasAspect, float videoAspect,int posX, int posY, int glW, int glH,
            int clipW, int clipH, int rotate) {

        this.canvasAspect = canvasAspect;
        this.videoAspect = videoAspect;

        this.rotate = rotate;
        this.mode = kModeAutoLayout;

        // If any size is non-positive, the mode stays auto and only the given rotation is applied.
        if (glW <= 0 || glH <= 0 || clipW <= 0 || clipH <= 0) {
            // 长宽如果不合法则使用默认参数
        } else if (Math.abs(canvasAspect - glW / (float) glH) < 0.003 && Math.abs(this.videoAspect - clipW / (float) clipH) < 0.003) {
            // 宽高比基本一致,则求取一必须参数scale
            // 先重新计算标准铺满宽的缩放尺寸
            mode = kModeCustom;

            // The pixel values are used only when both aspects match the given ratios within
            // 0.003; the clip width over the window height then gives the zoom relative to the fit
            // width. Example: a window 1080 high, normVideoW 1 and clipW 2160 give scale 2.
            float normVideoW = calNormVideoW(false, false);
            scale = clipW / (glH * normVideoW);

            // 计算窗口中心点
            int leftX = posX + glW / 2, leftY = posY + glH / 2;
            // 计算裁剪中点
            if (rotate % 180 != 0) {
                // 交换宽高
                int temp = clipW;
                clipW = clipH;
                clipH = temp;
            }

            int clipNKx = clipW / 2, clipNKy = clipH / 2;
            // The offset is the clip centre minus the window centre, as a fraction of the window
            // size, with x converted to canvas-height units.
            positon.x = (clipNKx - leftX) / (float) glW * this.canvasAspect;
            positon.y = (clipNKy - leftY) / (float) glH;
        }

        // 刷新参数
        refreshMinScale();
    }

    // 外部强制设置素材布局信息
    // 强制设置该接口需要谨慎使用
    public void setParameter(float canvasAspect, float videoAspect, Vec2 position, float scale, int rotate, int mode) {

        this.canvasAspect = canvasAspect;
        this.videoAspect = videoAspect;

        // Inverse of getPosition: a 0..1 position becomes a centred offset, and refreshMinScale
        // then clamps scale and offset for the given mode.
        positon.x = (position.x - 0.5f) * canvasAspect;
        positon.y = position.y - 0.5f;

        this.scale = scale;

        this.rotate = rotate;

        this.mode = mode;

        // 刷新参数
        refreshMinScale();
    }


    public void setRotate(int rotate) {
        // Only rotate % 180 affects sizing, so 90 and 270 share the same limits; in auto or
        // cut-clip mode the scale is recomputed for the new turn.
        this.rotate = rotate;
        // 刷新映射参数
        refreshNormSetting();
    }
}
