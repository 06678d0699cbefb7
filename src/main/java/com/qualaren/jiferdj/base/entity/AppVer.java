package com.qualaren.jiferdj.base.entity;

public class AppVer extends Entity {
}
