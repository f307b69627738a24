package com.beldarex.gsonentity;

import java.io.Serializable;

/** One tag of the material server's music list (musicTaglist); the app reads none of its fields. */
public class MusicTag implements Serializable {
}
