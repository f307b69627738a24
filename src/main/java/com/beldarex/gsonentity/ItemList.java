/*
 * Serializable record for one category entry of a material: id, sort order, name, latest version
 * code and image URL.
 */
package com.beldarex.gsonentity;

import java.io.Serializable;

public class ItemList implements Serializable {

	/**
	 * Fixed so that rebuilding the class does not change its stream identity; adding fields keeps
	 * older streams readable.
	 */
	private static final long serialVersionUID = 1L;
	private int id; //类型ID
	private int sort; //类别排序
	private String item_name; //类型名称
	private int ver_code; //素材最新版本号
	private String item_url; //类型图像

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public int getVer_code() {
		return ver_code;
	}
	public void setVer_code(int ver_code) {
		this.ver_code = ver_code;
	}
	public String getItem_url() {
		return item_url;
	}
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
}
