package com.qualaren.jiferdj.base.entity;

public class StoreExpense extends Entity {
}
