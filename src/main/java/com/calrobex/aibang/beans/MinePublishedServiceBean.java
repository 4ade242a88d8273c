/*
 * Serializable bean for one service a member has published, with its pricing, schedule, place,
 * counters and image list. Every scalar, including prices and counts, is kept as a String, so code
 * that does arithmetic or comparisons must parse first. Gson maps each field from the JSON key of
 * the same name, so renaming a field breaks that mapping.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

public class MinePublishedServiceBean implements Serializable {
	private String id;// 服务id
	private String member_id;// 会员id
	private String classify_id;// 技能id
	private String title;// 技能主题/标题
	private String describe;// 描述
	/**
	 * Kept as text: parse it before any arithmetic, and expect null when the JSON omits it.
	 */
	private String price;// 价格
	private String unit;// 大单位,分钟/小时/天。。
	private String ctime;// 添加时间
	private String pub_time;// 发布时间
	/**
	 * Compare against the strings "1", "2" and "3", not ints.
	 */
	private String status;// 状态: 1公开,2隐藏,3已删除
	/**
	 * A single String rather than a list, even though it holds several periods.
	 */
	private String time_array;// 时间段集合
	private String city_name;// 城市id_名称
	private String address_id;// 地址id
	private String addressinfo;// 地址详情
	/**
	 * Stock and the counters below are Strings, so an increment means parse, add, then format
	 * back.
	 */
	private String stock;// 库存
	private String collection_num;// 收藏数
	private String order_num;// 订单成功数
	private String evaluate_num;// 评价数
	private String look_num;// 浏览数
	private String message_num;// 对话数
	/**
	 * Compared as a string code, like status.
	 */
	private String service_method;// 服务方式 1电话,2上门,3店面,4快递,5线上
	/**
	 * Null when the response has no image key; Gson does not substitute an empty list.
	 */
	private List<Id_Path_Bean> image;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getClassify_id() {
		return classify_id;
	}
	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getPub_time() {
		return pub_time;
	}
	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime_array() {
		return time_array;
	}
	public void setTime_array(String time_array) {
		this.time_array = time_array;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public String getAddressinfo() {
		return addressinfo;
	}
	public void setAddressinfo(String addressinfo) {
		this.addressinfo = addressinfo;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getCollection_num() {
		return collection_num;
	}
	public void setCollection_num(String collection_num) {
		this.collection_num = collection_num;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getEvaluate_num() {
		return evaluate_num;
	}
	public void setEvaluate_num(String evaluate_num) {
		this.evaluate_num = evaluate_num;
	}
	public String getLook_num() {
		return look_num;
	}
	public void setLook_num(String look_num) {
		this.look_num = look_num;
	}
	public String getMessage_num() {
		return message_num;
	}
	public void setMessage_num(String message_num) {
		this.message_num = message_num;
	}
	public String getService_method() {
		return service_method;
	}
	public void setService_method(String service_method) {
		this.service_method = service_method;
	}
	public List<Id_Path_Bean> getImage() {
		return image;
	}
	public void setImage(List<Id_Path_Bean> image) {
		this.image = image;
	}
}
