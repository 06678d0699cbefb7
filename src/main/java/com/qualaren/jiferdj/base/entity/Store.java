package com.qualaren.jiferdj.base.entity;

public class Store extends Entity {
}
