/*
 * Callback that hands a title and its entered text to a listener.
 */
package com.daltedex.smartdialer.privacy;

public interface TextEntryCallback {

    public void onTextEntered(final String title, final String text);
}
