package com.qualaren.jiferdj.shop.bean.baidu;

public class BaiDuBean {
}
