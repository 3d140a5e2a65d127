/*
 * Holds one column of a data row: its name, a decimal-place count and a value. Model.addAttribute
 * copies only the name and the value into the row map.
 */
package com.pro.common.model;

import java.io.Serializable;

/**
 * 数据行的一个属性（列名、列的小数位数、值）
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列名 */
	private String name;

	/** 列的小数位数 */
	private int size;

	/** 值 */
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
