package hl.productor.fxlib.fx;

import java.io.Serializable;

/** The play control a theme effect holds (FxThemeU3DEffectEntity.playControl); stored with the project. */
public class FxPlayControl implements Serializable {
}
