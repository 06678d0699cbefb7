package com.qualaren.jiferdj.base.entity;

public class Serve extends Entity {
}
