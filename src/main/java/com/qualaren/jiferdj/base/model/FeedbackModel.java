package com.qualaren.jiferdj.base.model;

public class FeedbackModel extends Model {
}
