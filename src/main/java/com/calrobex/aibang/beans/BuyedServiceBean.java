package com.calrobex.aibang.beans;

// 买入的订单
public class BuyedServiceBean extends BuyedServiceInfoBean {
}
