package hl.productor.fxlib;

/** Material path conventions of the engine. */
public class PreDefine {
    /** The folder a downloaded material zip is unpacked into: the zip's path plus "material/". */
    public static String getMaterialFolder(String zipPath) {
        return zipPath + "material/";
    }
}
