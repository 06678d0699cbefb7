package com.qualaren.jiferdj.base.entity;

public class StoreIncome extends Entity {
}
