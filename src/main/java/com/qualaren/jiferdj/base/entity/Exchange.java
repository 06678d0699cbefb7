package com.qualaren.jiferdj.base.entity;

public class Exchange extends Entity {
}
