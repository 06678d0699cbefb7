package com.qualaren.jiferdj.base.model;

public class UserModel extends Model {
}
