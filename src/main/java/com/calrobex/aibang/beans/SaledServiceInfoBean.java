package com.calrobex.aibang.beans;

// 卖家看的订单详情
public class SaledServiceInfoBean extends BuyedServiceInfoBean {
}
