package com.qualaren.jiferdj.base.entity;

public class ServerRs extends Entity {
}
