/*
 * Models a paged font list reply: a result code and message, interface and resource URLs, the
 * start id for the next page and a list of Material entries. Because it extends BaseRequestParam,
 * it also carries the request fields such as action id and request id. The nested MateriallistBean
 * describes one font item with its id, version, zip download URL, flags, price and icon, plus an
 * item list whose element type is left open.
 */
package com.beldarex.gsonentity;

import java.util.List;

/**
 * 字体列表json实体
 */
public class FontListResponse extends BaseRequestParam {
	/**
	 *错误代码
	 */
	private int retCode;
	/**
	 *错误信息
	 */
	private String retMsg;
	/**
	 *响应URL地址
	 */
	private String interface_url;
	/**
	 *资源URL地址
	 */
	private String resource_url;
	/**
	 * 下个起始ID(分页查询)
	 */
	private int nextStartId;
	/**
	 * 字体素材列表
	 */
	private List<Material> materiallist;
	/**
	 * Error code of the reply; this class does not interpret it, so callers decide which values
	 * mean success.
	 */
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
	public String getResource_url() {
		return resource_url;
	}
	public void setResource_url(String resource_url) {
		this.resource_url = resource_url;
	}
	public int getNextStartId() {
		return nextStartId;
	}
	public void setNextStartId(int nextStartId) {
		this.nextStartId = nextStartId;
	}
	/**
	 * Nothing here creates the list, so it stays null until it is set; check for null before
	 * iterating.
	 */
	public List<Material> getMateriallist() {
		return materiallist;
	}
	public void setMateriallist(List<Material> materiallist) {
		this.materiallist = materiallist;
	}
	/**
	 * Per-font record with its own flat fields instead of reusing Material. Yes/no properties such
	 * as is_new, is_hot, is_free, is_pro and is_ver_update are stored as int, so callers compare
	 * numbers rather than booleans.
	 */
	public static class MateriallistBean {
		/**
		 * 字体素材ID
		 */
		private int id;
		/**
		 * 素材类型
		 */
		private int material_type;
		/**
		 * 素材最新版本号
		 */
		private int ver_code;
		/**
		 * 素材名称
		 */
		private String font_name;
		/**
		 * 素材zip包下载地址
		 */
		private String down_zip_url;
		/**
		 * 发行日期
		 */
		private String pub_time;
		/**
		 * 是否是新字体
		 */
		private int is_new;


		/**
		 * Typed Object, so the held value can be of any type and must be checked before it is
		 * cast.
		 */
		private Object gp_item_id;
		/**
		 * 是否热门素材
		 */
		private int is_hot;

		/**
		 * 素材价格
		 */
		private int price;

		/**
		 * 素材图标地址
		 */
		private String material_icon;
		/**
		 * 字体素材是否免费
		 */
		private int is_free;
		/**
		 * 素材版本更新的日期
		 */
		private String ver_update_lmt;

           /**
             * 是否是专业素材
          */
           private int is_pro;
		/**
		 * 是否有更新
		 */
		private int is_ver_update;
		/**
		 * 素材类别明细表
		 */
		private List<?> itemlist;

		public int getIs_pro() {
			return is_pro;
		}

		public void setIs_pro(int is_pro) {
			this.is_pro = is_pro;
		}

		public int getMaterial_type() {
			return material_type;
		}

		public void setMaterial_type(int material_type) {
			this.material_type = material_type;
		}

		public int getIs_ver_update() {
			return is_ver_update;
		}

		public void setIs_ver_update(int is_ver_update) {
			this.is_ver_update = is_ver_update;
		}

		public int getVer_code() {
			return ver_code;
		}

		public void setVer_code(int ver_code) {
			this.ver_code = ver_code;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getPub_time() {
			return pub_time;
		}

		public void setPub_time(String pub_time) {
			this.pub_time = pub_time;
		}

		public int getIs_new() {
			return is_new;
		}

		public void setIs_new(int is_new) {
			this.is_new = is_new;
		}

		public String getDown_zip_url() {
			return down_zip_url;
		}

		public void setDown_zip_url(String down_zip_url) {
			this.down_zip_url = down_zip_url;
		}

		/**
		 * Price is an int here, while Material keeps its price as a double.
		 */
		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getFont_name() {
			return font_name;
		}

		public void setFont_name(String font_name) {
			this.font_name = font_name;
		}

		public Object getGp_item_id() {
			return gp_item_id;
		}

		public void setGp_item_id(Object gp_item_id) {
			this.gp_item_id = gp_item_id;
		}

		public int getIs_hot() {
			return is_hot;
		}

		public void setIs_hot(int is_hot) {
			this.is_hot = is_hot;
		}

		public String getMaterial_icon() {
			return material_icon;
		}

		public void setMaterial_icon(String material_icon) {
			this.material_icon = material_icon;
		}

		public int getIs_free() {
			return is_free;
		}

		public void setIs_free(int is_free) {
			this.is_free = is_free;
		}

		public String getVer_update_lmt() {
			return ver_update_lmt;
		}

		public void setVer_update_lmt(String ver_update_lmt) {
			this.ver_update_lmt = ver_update_lmt;
		}

		/**
		 * The element type is left open as List<?>, so elements can only be read back as Object.
		 */
		public List<?> getItemlist() {
			return itemlist;
		}

		public void setItemlist(List<?> itemlist) {
			this.itemlist = itemlist;
		}
	}
}
