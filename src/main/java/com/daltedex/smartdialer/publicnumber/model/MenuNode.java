/*
 * Menu tree node holding a title, id, badge count and children; parent links are set separately
 * through setParent.
 */
package com.daltedex.smartdialer.publicnumber.model;

import java.util.ArrayList;
import java.util.List;

import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;

public class MenuNode {

	private String title;
	private String id;
	private int badgeCount;
	private MenuNode parent;
	private boolean visited;
	private List<MenuNode> children;
	private boolean expandable;

	public MenuNode(String title, String id, int badge, List<MenuNode> children, boolean expandable) {
		this.title = title;
		this.id = id;
		this.badgeCount = badge;
		this.children = children;
		// A null list becomes an empty one; a given list is kept as the same reference, so later
		// changes to it show here.
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		this.expandable = expandable;
		visited = false;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	/**
	 * The node RedPointManager marks as current reports 0 while its badge is hidden, without
	 * changing the stored count.
	 */
	public int getBadgeCount() {
		if (this == RedPointManager.getInstance().getCurrentNode()) {
			return RedPointManager.getInstance().isBadgeHidden() ? 0 : badgeCount;
		}
		return badgeCount;
	}

	public List<MenuNode> getChildren() {
		return children;
	}

	public void setParent(MenuNode parent) {
		this.parent = parent;
	}

	public MenuNode getParent() {
		return parent;
	}

	public void increaseBadge() {
		++badgeCount;
	}

	/**
	 * Clamps at zero: with a count of 3, reducing by 5 gives 0 and reducing by 2 gives 1.
	 */
	public void reduceBadge(int badge) {
		if (badge > badgeCount) {
			badgeCount = 0;
		} else {
			badgeCount -= badge;
		}
	}
}
