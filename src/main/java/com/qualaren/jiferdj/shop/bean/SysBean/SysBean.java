package com.qualaren.jiferdj.shop.bean.SysBean;

public class SysBean {
}
