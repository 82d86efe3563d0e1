package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One condition of a restriction: the attribute, the comparator and the list of values it is compared with.
 */
public class RestrictionDetail extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Attribute attribute;
	/**
	 * The comparator is a free String. Nothing here limits it to a known set of operators.
	 */
	private String comparator;
	/**
	 * This is a raw List, so the element type of the compared values is not fixed here and callers
	 * must cast.
	 */
	private List listValues;

	/**
	 * The item attribute a restriction looks at, named by its code ("BRAND", "SUPPLIER", "HIERARCHYLEVEL", "ITEM").
	 */
	public static class Attribute implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer id;
		private String code;
		private String description;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Returns the code, so an attribute prints as, for example, BRAND. It returns null when
		 * the code is unset.
		 */
		public String toString() {
			return code;
		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public String getComparator() {
		return comparator;
	}

	public void setComparator(String comparator) {
		this.comparator = comparator;
	}

	public List getListValues() {
		return listValues;
	}

	public void setListValues(List listValues) {
		this.listValues = listValues;
	}
}
