/*
 * Extends ProfileBean with the visit details of one visitor: whether and when a visit happened, a
 * visible flag, and a visit restriction held as an int.
 */
package com.dalredex.api.model;

public class VisitorBean extends ProfileBean{
	/**
	 * isVisited and notVisit are ints, while visible is a boolean.
	 */
	private int isVisited;
	private long visitTime;
	private boolean visible;
	private int notVisit;// 不允许visit

	public int getIsVisited() {
		return isVisited;
	}

	public void setIsVisited(int isVisited) {
		this.isVisited = isVisited;
	}

	public long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(long visitTime) {
		this.visitTime = visitTime;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getNotVisit() {
		return notVisit;
	}

	public void setNotVisit(int notVisit) {
		this.notVisit = notVisit;
	}

}
