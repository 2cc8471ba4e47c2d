/*
 * Lists three operation kinds: add, delete and modify.
 */
package com.daltedex.smartdialer.model.sync;

public class SimOperation {
	public enum Operation {
		ADD, DELETE, MODIFY
	};
}
