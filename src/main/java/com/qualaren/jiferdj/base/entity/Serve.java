/*
 * Entity with no fields beyond the id from Entity.
 */
package com.qualaren.jiferdj.base.entity;

//服务
public class Serve extends Entity {
	private static final long serialVersionUID = 3889521338961411446L;
}
