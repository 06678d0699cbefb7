package com.qualaren.jiferdj.shop.bean;

public class JsonTestBean {
}
