/*
 * Carries one material-list response: a list of Material entries together with return codes, a
 * message, URLs, a next-start id and a total page count. Each field is private and reached only
 * through a plain getter and setter that store and return the value as given, with no checks or
 * derived values. Being Serializable, an instance can be written out and read back whole.
 */
package com.beldarex.gsonentity;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialResult implements Serializable {

    /**
     * Fixed version id, so serialized data stays readable across builds while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int ret;
    private ArrayList<Material> materiallist;
    private String resource_url;
    private int nextStartId;
    private String actionId;
    private int retCode;
    private String retMsg;
    private String interface_url;
    private int totalPageNum;
    public int getRet() {
        return ret;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getResource_url() {
        return resource_url;
    }
    public int getTotalPageNum() {
        return totalPageNum;
    }
    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
    public ArrayList<Material> getMateriallist() {
        return materiallist;
    }
    public void setMateriallist(ArrayList<Material> materiallist) {
        this.materiallist = materiallist;
    }
    public int getNextStartId() {
        return nextStartId;
    }
    public void setNextStartId(int nextStartId) {
        this.nextStartId = nextStartId;
    }
    public String getActionId() {
        return actionId;
    }
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
    public int getRetCode() {
        return retCode;
    }
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
    public String getRetMsg() {
        return retMsg;
    }
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
    public String getInterface_url() {
        return interface_url;
    }
    public void setInterface_url(String interface_url) {
        this.interface_url = interface_url;
    }
    /**
     * Returns null instead of text, so printing or concatenating an instance yields "null" and
     * shows none of the fields.
     */
    @Override
    public String toString() {
        return null;
    }

}
