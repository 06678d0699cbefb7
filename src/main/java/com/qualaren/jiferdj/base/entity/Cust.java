package com.qualaren.jiferdj.base.entity;

public class Cust extends Entity {
}
