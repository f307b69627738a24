package com.beldarex.control;

public interface VSCommunityUI {

	/**
	 * 初始化Ui
	 */
	public void OnVideoShowInitUI();

	/**
	 * 线程过程中更新的Ui
	 * 
	 * @param values
	 */
	public void OnVideoShowUpdateUI(int values);

}
