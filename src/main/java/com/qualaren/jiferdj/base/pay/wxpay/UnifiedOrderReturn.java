package com.qualaren.jiferdj.base.pay.wxpay;

public class UnifiedOrderReturn {
}
