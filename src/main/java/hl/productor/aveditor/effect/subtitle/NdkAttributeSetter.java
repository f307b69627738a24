package hl.productor.aveditor.effect.subtitle;

/**
 * An object whose attributes native code sets by numeric id (one callback per value type).
 * Written from its subclass TextPainterAttribute.
 */
public abstract class NdkAttributeSetter {
    public abstract void onResetAttr(int id);

    public abstract void onSetFloatAttr(int id, double value);

    public abstract void onSetIntAttr(int id, long value);

    public abstract void onSetStringAttr(int id, String value);

    public abstract void onSetVec2Attr(int id, double x, double y);

    public abstract void onSetVec4Attr(int id, double x, double y, double z, double w);
}
