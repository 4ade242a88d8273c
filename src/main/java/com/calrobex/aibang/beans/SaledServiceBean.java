package com.calrobex.aibang.beans;

// 卖出的订单
public class SaledServiceBean extends BuyedServiceInfoBean {
}
