/*
 * Entity with no fields of its own beyond the inherited id.
 */
package com.qualaren.jiferdj.base.entity;

//收支记录项
public class IaeRecordItem extends Entity {
	private static final long serialVersionUID = 6488255561890694923L;
}
