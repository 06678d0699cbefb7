package com.qualaren.jiferdj.base.model;

public class CartModel extends Model {
}
