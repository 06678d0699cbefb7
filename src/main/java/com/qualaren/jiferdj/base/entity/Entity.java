/*
 * Base of every entity here: each subclass gets a String id and is Serializable through
 * inheritance, while still declaring its own serialVersionUID.
 */
package com.qualaren.jiferdj.base.entity;

import java.io.Serializable;

/**
 * 实体父类，所有实体都有id
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = -4386520719350211157L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
