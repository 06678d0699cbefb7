package com.qualaren.jiferdj.base.entity;

import java.io.Serializable;

public abstract class Entity implements Serializable {
}
