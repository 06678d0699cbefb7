package com.qualaren.jiferdj.base.entity;

public class OrderItem extends Entity {
}
