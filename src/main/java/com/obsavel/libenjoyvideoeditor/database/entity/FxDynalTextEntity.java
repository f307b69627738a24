/*
 * Serializable settings for moving text: speed, direction and looping.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import java.io.Serializable;

public class FxDynalTextEntity implements Serializable
{
    public static final long serialVersionUID = 1L;
    public int uuid=1;
    /**
     * These initializers run only on construction. A field missing from an older serialized form
     * is restored as 0 or false, not as 0.25 or true.
     */
    public float move_speed        =  0.25f;
    public int   move_direction    =  0;
    public boolean   is_loop       =  true;
    public boolean isDurAdaptiveMove = false;
    public float movePosition=0;
    /**
     * Reports only speed, direction and loop.
     */
    public String toString() {
        String info = "";
        info += "FxDynalTextEntity Object Info:" + "\n";
        info += "move_speed:" + move_speed + "\n";
        info += "move_direction:" + move_direction + "\n";
        info += "is_loop:" + is_loop + "\n";
        return info;
	}
}
