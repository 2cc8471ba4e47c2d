package com.daltedex.smartdialer.utils;

/**
 * The record of what the user does on a web search page, which the page's controller holds. The
 * controller records nothing through it yet, so it has no members.
 */
public class ActionRecorder {
}
