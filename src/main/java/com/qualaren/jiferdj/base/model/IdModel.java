package com.qualaren.jiferdj.base.model;

public class IdModel extends Model {
}
