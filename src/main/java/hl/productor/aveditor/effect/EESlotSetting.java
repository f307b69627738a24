/*
 * Builds per-slot settings through chained setters, each of which returns this. No Java code here
 * reads the fields, and the class is kept whole, field names included.
 */
package hl.productor.aveditor.effect;

import androidx.annotation.Keep;

import hl.productor.aveditor.Vec4;

@Keep
public class EESlotSetting {

    private boolean loop;
    private boolean premultied;
    private long    startTime;
    private long    endTime;
    private String  type;
    private String  material;
    private Object  color;
    private boolean keepsize;
    private long    layerIn;
    private int     num;
    private String layoutmode;

    /**
     * Software decoding with 3 threads is the default until setDecMode changes it.
     */
    private boolean swdec = true;
    private int swdecthreads = 3;
    /**
     * The int is converted with Vec4.argb2Vec4 and passed to the Vec4 overload, so this call also
     * sets type to solid.
     */
    public EESlotSetting setColor(int fillcolor)  {
        Vec4 v4= Vec4.argb2Vec4(fillcolor);
        setColor(v4);
        return this;
    }
    public EESlotSetting setColor(Vec4 fillcolor)  {
        // setColor, setMaterial, setTextConfig and setUser all set type, and the last call wins;
        // setMaterial and setTextConfig also write the same material field.
        type = "solid";
        color = fillcolor;
        return this;
    }
    public EESlotSetting keepSize(boolean keep)  {
        keepsize = keep;
        return this;
    }
    public EESlotSetting setDecMode(boolean software, int threads)  {
        swdec = software;
        swdecthreads = threads;
        return this;
    }
    public EESlotSetting setLayerIn (long time)  {
        layerIn = time;
        return this;
    }
    public EESlotSetting setLoop(boolean l)  {
        loop = l;
        return this;
    }
    public EESlotSetting setMaterial(String mat)  {
        type = "builtin";
        material = mat;
        return this;
    }
    public EESlotSetting setMaterialLayoutMode (String m)  {
        layoutmode = m;
        return this;
    }

    public EESlotSetting setNum(int n)  {
        num = n;
        return this;
    }
    public EESlotSetting setPremultied(boolean p)  {
        premultied = p;
        return this;
    }
    public EESlotSetting setTextConfig(String config)  {
        type = "text";
        material = config;
        return this;
    }
    public EESlotSetting setTime(long in, long out)  {
        startTime = in;
        endTime   = out;
        return this;
    }
    public EESlotSetting setUser()  {
        type = "user";
        return this;
    }

}
