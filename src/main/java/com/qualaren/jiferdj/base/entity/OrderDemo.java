package com.qualaren.jiferdj.base.entity;

public class OrderDemo extends Entity {
}
