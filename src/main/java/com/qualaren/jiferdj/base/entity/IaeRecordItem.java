package com.qualaren.jiferdj.base.entity;

public class IaeRecordItem extends Entity {
}
