/*
 * Holds one member's profile page as Gson fills it from JSON. It covers identity, contact,
 * third-party tokens, payout details, credit and money figures, location, chat account, and two
 * nested lists of skills and showcase pictures. Gson maps each field by its exact name, so odd
 * names such as log for longitude must match the server keys and cannot be renamed alone. Unlike
 * the other beans shown, it does not implement Serializable, so it cannot go into an Intent or
 * Bundle as a Serializable extra.
 */
package com.calrobex.aibang.beans;

import java.util.List;

public class PersonPageBean{
	/**
	 * Status-like values such as this one, sex and status are Strings, so compare them with string
	 * codes.
	 */
	private String realnamestatus;
	private String id;
	private String nickname;
	private String phone;// 电话
	private String sex;// 1男,2女
	private String progress;// 进度:
	private String status;// 1初始,2修改(第一次设置,可用于判断是否显示首次打开页面)
	private String base64_nickname;// base64_nickname
	private String weixin_token;// 微信token
	private String qq_token;// qqtoken
	private String sina_token;// 微博
	private String head_path;// 头像
	private String cred_rank;// 信用等级
	/**
	 * Money and score fields are Strings, so parse before arithmetic. MyApp.addBalance changes
	 * MemberBean's balance, not this one.
	 */
	private String cred_score;// 信用层级积分
	private String profit_money;// 盈利金额
	private String pay_money;// 付费金额
	private String balance;// 余额
	private String night_no_order;// 夜间不接单 0无夜间模式,即24小时都能接单
	private String reg_time;// 注册时间
	private String reg_city;// 注册城市
	/**
	 * lat and log form the coordinate pair; log is the longitude under the key the JSON uses.
	 */
	private String lat;// 纬度
	private String log;// 经度
	private String alipay_code;// 支付宝账号
	private String alipay_name;// 支付宝姓名
	private String card_name;// 银行账户名
	private String card_code;// 银行账户号码
	private String card_img;// 银行地址
	private String card_img_f;// 证件照正面
	private String card_img_u;// 证件照反面
	private String sign;// 个性签名
	private String hobby;// 兴趣爱好
	private String constellation;// 星座
	private String tags;// 个人标签
	private String work_phone;// 工作电话
	/**
	 * The same field on MemberBean is what MyApp passes to chat login and stores as hx_id.
	 */
	private String haccount;// 环信号
	private String huuid;// 环信UUID
	/**
	 * Text count from the response; nothing here checks it against skill_list's size.
	 */
	private String skill_count;// 技能数量
	/**
	 * Both lists stay null when the JSON omits them, so check for null before iterating.
	 */
	private List<ServiceItemBean> skill_list;
	private List<WorkBean> picshow;
	/**
	 * The only int field. An empty or non-numeric JSON value here makes Gson parsing fail, while
	 * the String fields accept any text.
	 */
	private int pic_num;// 图片个数
	public String getRealnamestatus() {
		return realnamestatus;
	}
	public void setRealnamestatus(String realnamestatus) {
		this.realnamestatus = realnamestatus;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWeixin_token() {
		return weixin_token;
	}
	public void setWeixin_token(String weixin_token) {
		this.weixin_token = weixin_token;
	}
	public String getQq_token() {
		return qq_token;
	}
	public void setQq_token(String qq_token) {
		this.qq_token = qq_token;
	}
	public String getSina_token() {
		return sina_token;
	}
	public void setSina_token(String sina_token) {
		this.sina_token = sina_token;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getBase64_nickname() {
		return base64_nickname;
	}
	public void setBase64_nickname(String base64_nickname) {
		this.base64_nickname = base64_nickname;
	}
	public String getHead_path() {
		return head_path;
	}
	public void setHead_path(String head_path) {
		this.head_path = head_path;
	}
	public String getCred_rank() {
		return cred_rank;
	}
	public void setCred_rank(String cred_rank) {
		this.cred_rank = cred_rank;
	}
	public String getCred_score() {
		return cred_score;
	}
	public void setCred_score(String cred_score) {
		this.cred_score = cred_score;
	}
	public String getProfit_money() {
		return profit_money;
	}
	public void setProfit_money(String profit_money) {
		this.profit_money = profit_money;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getNight_no_order() {
		return night_no_order;
	}
	public void setNight_no_order(String night_no_order) {
		this.night_no_order = night_no_order;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getReg_city() {
		return reg_city;
	}
	public void setReg_city(String reg_city) {
		this.reg_city = reg_city;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getAlipay_code() {
		return alipay_code;
	}
	public void setAlipay_code(String alipay_code) {
		this.alipay_code = alipay_code;
	}
	public String getAlipay_name() {
		return alipay_name;
	}
	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getCard_code() {
		return card_code;
	}
	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}
	public String getCard_img() {
		return card_img;
	}
	public void setCard_img(String card_img) {
		this.card_img = card_img;
	}
	public String getCard_img_f() {
		return card_img_f;
	}
	public void setCard_img_f(String card_img_f) {
		this.card_img_f = card_img_f;
	}
	public String getCard_img_u() {
		return card_img_u;
	}
	public void setCard_img_u(String card_img_u) {
		this.card_img_u = card_img_u;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getWork_phone() {
		return work_phone;
	}
	public void setWork_phone(String work_phone) {
		this.work_phone = work_phone;
	}
	public String getHaccount() {
		return haccount;
	}
	public void setHaccount(String haccount) {
		this.haccount = haccount;
	}
	public String getHuuid() {
		return huuid;
	}
	public void setHuuid(String huuid) {
		this.huuid = huuid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSkill_count() {
		return skill_count;
	}
	public void setSkill_count(String skill_count) {
		this.skill_count = skill_count;
	}
	public List<ServiceItemBean> getSkill_list() {
		return skill_list;
	}
	public void setSkill_list(List<ServiceItemBean> skill_list) {
		this.skill_list = skill_list;
	}
	public List<WorkBean> getPicshow() {
		return picshow;
	}
	public void setPicshow(List<WorkBean> picshow) {
		this.picshow = picshow;
	}
	public int getPic_num() {
		return pic_num;
	}
	public void setPic_num(int pic_num) {
		this.pic_num = pic_num;
	}
	
	
	
}
