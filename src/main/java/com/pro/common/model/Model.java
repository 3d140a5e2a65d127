/*
 * Stores one data row as a LinkedHashMap from column name to value, so iteration follows insertion
 * order. It also carries a table name set with setTable. Attributes go in through either
 * addAttribute overload and come out by name, as text, or as an array of the non-null values.
 */
package com.pro.common.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据行模型（列名 → 值），按属性的添加顺序保存
 */
public class Model<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/** 模型对应的表名 */
	private String table;

	public Model() {
	}

	public Model(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * 添加属性
	 *
	 * @param attribute
	 *            属性（列名和值）
	 */
	@SuppressWarnings("unchecked")
	public void addAttribute(Attribute attribute) {
		// The casts are unchecked, so the String name is put as K even when this Model was
		// declared with another key type.
		put((K) attribute.getName(), (V) attribute.getValue());
	}

	/**
	 * 添加属性
	 *
	 * @param name
	 *            列名
	 * @param value
	 *            值
	 */
	public void addAttribute(K name, V value) {
		put(name, value);
	}

	/**
	 * @return 全部属性（列名 → 值）
	 */
	public Map<K, V> getAttributes() {
		// Returns the row itself, not a copy, so changes made through the map change this Model.
		return this;
	}

	public V getAttributeValue(K name) {
		return get(name);
	}

	/**
	 * @return 属性值的字符串，值为null时为空字符串
	 */
	public String getStringValue(K name) {
		V value = get(name);
		return value == null ? "" : value.toString();
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * @return 值不为null的属性值（按列名的顺序）
	 */
	public Object[] toArrayAttributes() {
		List<Object> values = new ArrayList<Object>();
		for (V value : values()) {
			// Null values are skipped, so the array can be shorter than the row; ID=1, NAME=null,
			// CODE="A" gives [1, "A"].
			if (value != null) {
				values.add(value);
			}
		}
		return values.toArray();
	}
}
