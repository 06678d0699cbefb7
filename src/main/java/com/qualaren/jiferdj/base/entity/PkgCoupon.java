package com.qualaren.jiferdj.base.entity;

public class PkgCoupon extends Entity {
}
