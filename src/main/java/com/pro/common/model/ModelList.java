/*
 * A list of rows that also carries totalRow, the full row count of a paged query, beside the page
 * it holds.
 */
package com.pro.common.model;

import java.util.ArrayList;

/**
 * 数据行模型的列表
 */
public class ModelList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	/** 分页查询时的全部行数 */
	private int totalRow;

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}
}
