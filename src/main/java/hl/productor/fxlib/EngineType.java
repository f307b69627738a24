package hl.productor.fxlib;

/** Which effect engine renders a 3D effect (FxU3DEntity reads it from the effect's sound.json). */
public enum EngineType {
    ENGINE_TYPE_1,
    ENGINE_TYPE_2,
    ENGINE_TYPE_3
}
