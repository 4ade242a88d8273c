package com.calrobex.aibang.beans;

// 登录的会员,与个人主页同为会员资料
public class MemberBean extends PersonPageBean {
}
