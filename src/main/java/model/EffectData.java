package model;

/** An effect row of the time line (TimeLineViewGroup.effectItems); callers read no member of it. */
public class EffectData {
}
