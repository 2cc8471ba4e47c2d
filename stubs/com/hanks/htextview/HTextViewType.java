// Small working replacement for the HTextView widget library (com.hanks.htextview): the kinds of text animation.
package com.hanks.htextview;

public enum HTextViewType {
    RAINBOW
}
