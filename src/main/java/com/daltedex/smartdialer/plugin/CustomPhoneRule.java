/*
 * Skinned activity with no behavior of its own beyond TSkinActivity.
 */
package com.daltedex.smartdialer.plugin;

import com.daltedex.smartdialer.attached.TSkinActivity;

public class CustomPhoneRule extends TSkinActivity {
}
