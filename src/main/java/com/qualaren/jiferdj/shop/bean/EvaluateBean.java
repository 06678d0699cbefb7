package com.qualaren.jiferdj.shop.bean;

/**
 * 评价实体类
 */
public class EvaluateBean {

}
