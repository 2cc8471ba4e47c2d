package com.daltedex.smartdialer.telephony;

/**
 * How fetching the dual-SIM info from the cloud ended.
 */
public enum DualSimCloudSyncResult {
    GET_CLOUD_CONNECTOR_SUCESSED,
    GET_CLOUD_CONNECTOR_FAILED,
    GET_CLOUD_CONNECTOR_INTERRUPT
}
