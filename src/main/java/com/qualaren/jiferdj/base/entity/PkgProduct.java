package com.qualaren.jiferdj.base.entity;

public class PkgProduct extends Entity {
}
