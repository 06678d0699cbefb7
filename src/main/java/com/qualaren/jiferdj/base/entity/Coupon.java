package com.qualaren.jiferdj.base.entity;

public class Coupon extends Entity {
}
