package com.daltedex.smartdialer.publicnumber.manager;

/**
 * Hears the red points of the service accounts change: some added to or removed from a node
 * (key names the service), or the whole count set anew.
 */
public interface ServiceChangeListener {
    void onRedPointAdded(String nodePath, String key, int count);

    void onRedPointRemoved(String nodePath, String key, int count);

    void onRedPointCount(int count);
}
