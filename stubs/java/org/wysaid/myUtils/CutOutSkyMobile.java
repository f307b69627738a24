// Stands in for the sky segmentation model of the wysaid CGE native library (see CutOutModel).
package org.wysaid.myUtils;

public class CutOutSkyMobile extends CutOutModel {
    private String modelPath = "";

    public CutOutSkyMobile setModelPath(String path) {
        modelPath = path;
        return this;
    }

    public String getModelPath() {
        return modelPath;
    }
}
