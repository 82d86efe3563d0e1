/*
 * Holds one page of a query result and works out from the page size and total row count how many
 * pages there are and whether a page exists before or after this one; a null row list is replaced
 * by an empty one.
 */
package com.norvimex.fwk.persistence.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a query result: its rows, its number (from 1), its size and the total row count.
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	private List elements;
	private int pageNumber;
	private int pageSize;
	private int totalElements;

	public Page(List elements, int pageNumber, int pageSize, int totalElements) {
		this.elements = elements == null ? new ArrayList() : elements;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalElements = totalElements;
	}

	public List getElements() {
		return elements;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalElements() {
		return totalElements;
	}

	public int getTotalPages() {
		// Rounds up, so 25 rows at 10 a page give (25 + 9) / 10 = 3 pages; a page size of zero or
		// less counts as a single page.
		return pageSize <= 0 ? 1 : (totalElements + pageSize - 1) / pageSize;
	}

	public boolean hasNextPage() {
		return pageNumber < getTotalPages();
	}

	public boolean hasPreviousPage() {
		return pageNumber > 1;
	}
}
