package com.beldarex.gsonentity;

import java.io.Serializable;

/**
 * One category of the material server's music list (musicTypelist): its id, name, icon, material
 * type and the version of its material.
 */
public class MaterialCategory implements Serializable {
    private int id;
    private String name;
    private String icon_url;
    private int ver_code;
    private int material_type;
    /** The version stored on this device for the category (0: not stored yet), set by MusicActivity. */
    private int old_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public int getOld_code() {
        return old_code;
    }

    public void setOld_code(int old_code) {
        this.old_code = old_code;
    }
}
