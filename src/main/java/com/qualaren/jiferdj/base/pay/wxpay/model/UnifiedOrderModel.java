package com.qualaren.jiferdj.base.pay.wxpay.model;

public class UnifiedOrderModel implements java.io.Serializable {
}
