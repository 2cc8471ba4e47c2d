package com.daltedex.smartdialer.websearch;

/**
 * Registered through RedPointManager.addListener; obj is null whenever the cache has been emptied.
 */
public interface RedPointListener {
    /**
     * 通知红点状态变化
     * @param isShow true = 显示, false = 隐藏
     * @param obj 红点缓存内容的 JSON 数组字符串，可能为 null
     */
    void onRedPointChanged(boolean isShow, String obj);
}
