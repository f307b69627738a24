/*
 * Carries a music category reply: a result code and message, the start id for the next page, and
 * lists of MaterialCategory and MusicTag entries, all readable and replaceable through accessors.
 */
package com.beldarex.gsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐素材分类对象
 * 
 */
public class MaterialMusicCategoryResult  implements Serializable {

	private static final long serialVersionUID = 1L;
	private int retCode; // 错误代码
	private String retMsg; // 错误信息
	private int nextStartId; // 下个起始ID(分页查询)
	/**
	 * 音乐分类列表
	 */
	private List<MaterialCategory> musicTypelist;

	private List<MusicTag> musicTaglist;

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

	public int getNextStartId() {
		return nextStartId;
	}

	public void setNextStartId(int nextStartId) {
		this.nextStartId = nextStartId;
	}

	public List<MaterialCategory> getMusicTypelist() {
		return musicTypelist;
	}

	public void setMusicTypelist(List<MaterialCategory> musicTypelist) {
		this.musicTypelist = musicTypelist;
	}

	/**
	 * Null until set, as no list is created here.
	 */
	public List<MusicTag> getMusicTaglist() {
		return musicTaglist;
	}

	public void setMusicTaglist(List<MusicTag> musicTaglist) {
		this.musicTaglist = musicTaglist;
	}

	/**
	 * Static accessor for the fixed serialVersionUID of 1; it is not an instance property and adds
	 * no state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
