package com.qualaren.jiferdj.base.entity;

public class Comment extends Entity {
}
