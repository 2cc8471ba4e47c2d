package com.daltedex.smartdialer.bean;

/**
 * The server's answer when a feeds red packet is taken, read from JSON by field name.
 */
public class SendFeedsBonus {

	private int result_code;
	private Result result;

	public int getResult_code() {
		return result_code;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {
		private int error_code;

		public int getError_code() {
			return error_code;
		}
	}
}
