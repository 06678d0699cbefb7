package com.qualaren.jiferdj.shop.bean;

/**
 * JsonBean中data的元素
 */
public class JsonTestBean {

}
