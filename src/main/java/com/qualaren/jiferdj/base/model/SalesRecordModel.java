package com.qualaren.jiferdj.base.model;

public class SalesRecordModel extends Model {
}
