package com.daltedex.eden;

/**
 * Why the app asks to be activated: first install, renewal of the token, an upgrade, or the
 * check that an activation is still in effect.
 */
public enum ActivateType {
    NEW,
    RENEW,
    UPGRADE,
    EFFECTIVE
}
