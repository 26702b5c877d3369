/*
 * Response holding a match outcome as a public int, isMatched, not a boolean.
 */
package com.dalredex.api.response;

public class MatchResBean extends BaseRes {
	public int isMatched;

	public int getIsMatched() {
		return isMatched;
	}

	public void setIsMatched(int isMatched) {
		this.isMatched = isMatched;
	}
}
