package com.qualaren.jiferdj.base.entity;

public class User extends Entity {
}
