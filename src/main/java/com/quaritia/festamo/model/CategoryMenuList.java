package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryMenuList implements Serializable {
	private static final long serialVersionUID = -7048731761708902510L;

	/**
	 * Public mutable list, created empty so callers can add without null checks.
	 */
	public List<Category> mMenuList = new ArrayList<Category>();
}
