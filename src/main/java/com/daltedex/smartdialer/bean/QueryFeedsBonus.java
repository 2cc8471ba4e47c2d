package com.daltedex.smartdialer.bean;

import java.util.List;

/**
 * The server's answer to a feeds red packet query, read from JSON by field name.
 */
public class QueryFeedsBonus {

	private int result_code;
	private Result result;

	public int getResult_code() {
		return result_code;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String reward_id;
		private String s;
		private String ts;
		private List<RewardInfo> reward_info;

		public String getReward_id() {
			return reward_id;
		}

		public String getS() {
			return s;
		}

		public String getTs() {
			return ts;
		}

		public List<RewardInfo> getReward_info() {
			return reward_info;
		}
	}

	public static class RewardInfo {
		private String amount;
		private String reward_type;

		public String getAmount() {
			return amount;
		}

		public String getReward_type() {
			return reward_type;
		}
	}
}
