package com.qualaren.jiferdj.base.model;

public class CustModel extends Model {
}
