package com.qualaren.jiferdj.base.entity;

public class Order extends Entity {
}
