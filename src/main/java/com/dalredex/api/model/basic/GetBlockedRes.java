/*
 * Response whose result is a list of blocked profiles, each a ProfileBean plus a block time.
 */
package com.dalredex.api.model.basic;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;

import java.util.List;

public class GetBlockedRes extends BaseRes {
	public List<BlockedBean> result;

	public List<BlockedBean> getResult() {
		return result;
	}

	public void setResult(List<BlockedBean> result) {
		this.result = result;
	}

	/**
	 * An inner class, not a static one, so each instance belongs to an enclosing GetBlockedRes.
	 */
	public class BlockedBean extends ProfileBean {
		private long blockTime;

		public long getBlockTime() {
			return blockTime;
		}

		public void setBlockTime(long blockTime) {
			this.blockTime = blockTime;
		}
	}
}
