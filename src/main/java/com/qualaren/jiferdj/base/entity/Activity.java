/*
 * Entity subtype holding a title string and an int sum that defaults to zero.
 */
package com.qualaren.jiferdj.base.entity;

//活动
public class Activity extends Entity {

    private static final long serialVersionUID = -5355477793741092844L;
    private String title;
    private int sum;


}
