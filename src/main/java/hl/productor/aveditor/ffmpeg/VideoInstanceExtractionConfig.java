/*
 * Plain settings object for a detection, tracking and extraction job. It keeps four model file
 * paths and numeric and flag options as public fields with defaults. The helpers convert the two
 * millisecond intervals to rates, check that all four paths are present, set paths or sizes in
 * bulk, and print every field.
 */
package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 视频实例提取配置类
 * 用于配置视频人物实例提取的参数
 */
@Keep
public class VideoInstanceExtractionConfig {
    /**
     * YOLO模型参数文件路径
     */
    public String yoloParamPath;

    /**
     * YOLO模型文件路径
     */
    public String yoloModelPath;

    /**
     * ReID模型参数文件路径
     */
    public String reidParamPath;

    /**
     * ReID模型文件路径
     */
    public String reidModelPath;

    /**
     * 是否使用GPU加速
     */
    public boolean useGPU = true;

    /**
     * 跟踪间隔（毫秒）
     */
    public int trackingIntervalMs = 100;

    /**
     * 数据返回间隔（毫秒）
     * 设置为>0的值启用
     * 例如：100 = 每100ms返回一次数据
     */
    public int returnIntervalMs = -1;

    /**
     * 最大返回帧数
     * 设置为>0的值启用
     */
    public int returnMaxFrames = -1;

    /**
     * YOLO检测时的目标尺寸
     * 默认640
     */
    public int detectionTargetSize = 640;

    /**
     * 提取结果的目标宽度
     */
    public int extractionWidth = 1280;

    /**
     * 提取结果的目标高度
     */
    public int extractionHeight = 720;

    /**
     * 是否保存带标注框的图像
     */
    public boolean saveAnnotatedFrames = false;

    /**
     * 提取模式：true=RGB格式，false=BGRA格式
     */
    public boolean convertToRGB = true;

    /**
     * 默认构造函数
     */
    public VideoInstanceExtractionConfig() {
    }

    /**
     * 构造函数
     */
    public VideoInstanceExtractionConfig(String yoloParamPath, String yoloModelPath, String reidParamPath, String reidModelPath) {
        // Only the four paths are set; every tuning field keeps its declared default.
        this.yoloParamPath = yoloParamPath;
        this.yoloModelPath = yoloModelPath;
        this.reidParamPath = reidParamPath;
        this.reidModelPath = reidModelPath;
    }

    /**
     * 获取数据返回帧率（自动计算）
     * @return 返回帧率，如果返回间隔未启用则返回-1
     */
    public double getReturnFPS() {
        // A zero or negative interval gives -1, so the default setting reports -1; an interval of
        // 40 ms gives 1000.0 / 40 = 25.0.
        return returnIntervalMs > 0 ? 1000.0 / returnIntervalMs : -1;
    }

    /**
     * 获取跟踪帧率（自动计算）
     * @return 跟踪帧率，如果跟踪间隔不大于0则返回0
     */
    public double getTrackingFPS() {
        // The default gives 1000.0 / 100 = 10.0; the guard returns 0 for a zero or negative
        // interval instead of a division result such as Infinity.
        return trackingIntervalMs > 0 ? 1000.0 / trackingIntervalMs : 0;
    }

    /**
     * 验证配置是否有效
     * @return 如果配置有效返回true
     */
    public boolean isValid() {
        // Checks only that each of the four paths is non-null and non-empty; whether the files
        // exist and the numeric fields are not examined.
        return yoloParamPath != null && !yoloParamPath.isEmpty() &&
               yoloModelPath != null && !yoloModelPath.isEmpty() &&
               reidParamPath != null && !reidParamPath.isEmpty() &&
               reidModelPath != null && !reidModelPath.isEmpty();
    }

    /**
     * 设置提取尺寸
     */
    public void setExtractionSize(int width, int height) {
        // Values are stored as given, with no range check.
        this.extractionWidth = width;
        this.extractionHeight = height;
    }

    /**
     * 设置模型路径
     */
    public void setModelPaths(String yoloParamPath, String yoloModelPath,
                             String reidParamPath, String reidModelPath) {
        // Replaces all four paths together; null is accepted here and later rejected by isValid.
        this.yoloParamPath = yoloParamPath;
        this.yoloModelPath = yoloModelPath;
        this.reidParamPath = reidParamPath;
        this.reidModelPath = reidModelPath;
    }

    @NonNull
    @Override
    public String toString() {
        // Null paths appear as the text null, so the output shows which paths are unset.
        return "VideoInstanceExtractionConfig{" +
                "yoloParam='" + yoloParamPath + '\'' +
                ", yoloModel='" + yoloModelPath + '\'' +
                ", reidParam='" + reidParamPath + '\'' +
                ", reidModel='" + reidModelPath + '\'' +
                ", useGPU=" + useGPU +
                ", trackingIntervalMs=" + trackingIntervalMs +
                ", returnIntervalMs=" + returnIntervalMs +
                ", returnMaxFrames=" + returnMaxFrames +
                ", detectionTargetSize=" + detectionTargetSize +
                ", extractionWidth=" + extractionWidth +
                ", extractionHeight=" + extractionHeight +
                ", saveAnnotatedFrames=" + saveAnnotatedFrames +
                ", convertToRGB=" + convertToRGB +
                '}';
    }
}
