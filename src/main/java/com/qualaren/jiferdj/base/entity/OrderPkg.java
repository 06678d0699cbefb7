package com.qualaren.jiferdj.base.entity;

public class OrderPkg extends Entity {
}
