/*
 * Builds a list of property descriptions one entry at a time: addPropertyDesc appends an entry
 * with an empty attribute map and returns its index, and the setters then fill that map by index.
 * The numeric setters store "def", "min" and "max" as boxed Long or Double, while the string and
 * vector setters store only "def".
 */
package hl.productor.aveditor;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

import app.editor.PropertyDesc;

public class EffectDesc
{
    public final ArrayList<PropertyDesc> properties = new ArrayList<>();

    @Keep
    public EffectDesc(String name)
    {
    }

    @Keep
    public int addPropertyDesc(String name, int type)
    {
        PropertyDesc desc = new PropertyDesc();
        desc.attrs = new HashMap<>();
        properties.add(desc);
        // The returned index is the handle every setter takes; an index outside the list makes the
        // setters throw IndexOutOfBoundsException.
        return properties.size() - 1;
    }

    @Keep
    public void setString(int propId, String def)
    {
        properties.get(propId).attrs.put("def", def);
    }

    @Keep
    public void setInteger(int propId, long def, long min, long max)
    {
        HashMap<String, Object> tmp = properties.get(propId).attrs;
        // Calling a setter twice on the same index overwrites the earlier keys.
        tmp.put("def", Long.valueOf(def));
        tmp.put("min", Long.valueOf(min));
        tmp.put("max", Long.valueOf(max));
    }

    @Keep
    public void setFloat(int propId, double def, double min, double max)
    {
        HashMap<String, Object> tmp = properties.get(propId).attrs;
        tmp.put("def", Double.valueOf(def));
        tmp.put("min", Double.valueOf(min));
        tmp.put("max", Double.valueOf(max));
    }

    @Keep
    public void setVec2(int propId, float v0, float v1)
    {
        Vec2 v = new Vec2(v0, v1);
        properties.get(propId).attrs.put("def", v);
    }

    @Keep
    public void setVec3(int propId, float v0, float v1, float v2)
    {
        Vec3 v = new Vec3(v0, v1, v2);
        properties.get(propId).attrs.put("def", v);
    }

    @Keep
    public void setVec4(int propId, float v0, float v1, float v2, float v3)
    {
        Vec4 v = new Vec4(v0, v1, v2, v3);
        properties.get(propId).attrs.put("def", v);
    }
}
