package com.beldarex.materialdownload;

/**
 * 下载的结果事件通知
 */
public interface DownloadListener {

    /**
     * 下载状态更新
     *
     * @param state
     * @param failTips
     * @param entity
     */
    void updateProcess(Exception state, String failTips, Object entity);

    /**
     * 下载进度更新
     *
     * @param entity
     */
    void updateProcess(Object entity);

    /**
     * 下载成功
     *
     * @param entity
     */
    void updateFinish(Object entity);
}
