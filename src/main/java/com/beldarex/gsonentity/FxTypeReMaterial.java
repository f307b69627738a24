/*
 * Groups one effect category's id, icon URL, name and drawable with its list of SimpleInf entries.
 */
package com.beldarex.gsonentity;

import java.util.List;

/**
 * 特效分类及其素材集合
 */
public class FxTypeReMaterial {
	/**
	 * 展示的图标
	 */
	public int drawable;

	public int id;
	public String icon_url;
	public String name;
	public List<SimpleInf> materiallist;
}
