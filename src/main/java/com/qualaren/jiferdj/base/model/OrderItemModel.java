package com.qualaren.jiferdj.base.model;

public class OrderItemModel extends Model {
}
