package com.qualaren.jiferdj.base.model;

public class CrowdUserModel extends Model {
}
