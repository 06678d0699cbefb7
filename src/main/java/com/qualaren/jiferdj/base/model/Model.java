/*
 * Abstract serializable base for request models, supplying nested marker interfaces that the
 * models use as validation group names.
 */
package com.qualaren.jiferdj.base.model;

import java.io.Serializable;

public abstract class Model implements Serializable{
	private static final long serialVersionUID = -3003363545615315216L;

	//校验分组标记
	public interface Del{}

	public interface Add{}

	public interface Mdfy{}

	public interface Srch{}
	
}
