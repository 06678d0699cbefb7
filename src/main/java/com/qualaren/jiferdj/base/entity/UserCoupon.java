package com.qualaren.jiferdj.base.entity;

public class UserCoupon extends Entity {
}
