package com.daltedex.smartdialer.supersearch;

/**
 * What the search screen looks for: everything (contacts, shops and services), or services only.
 */
public enum SuperSearchType {
    All,
    Service
}
