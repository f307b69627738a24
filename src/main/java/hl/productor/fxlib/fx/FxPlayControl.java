package hl.productor.fxlib.fx;

import java.io.Serializable;

/** The play control a theme effect holds (FxThemeU3DEffectEntity.playControl); stored with the project. */
public class FxPlayControl implements Serializable {
    /** How the effect plays over its time (the material's play_mode; 0 when the config has none). */
    public int play_mode = 0;
    /** The effect's own length in seconds (the material's duration, given in ms). */
    public float effectSelfDuration = 0f;
}
