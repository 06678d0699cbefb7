package com.qualaren.jiferdj.base.entity;

public class ServerSs extends Entity {
}
