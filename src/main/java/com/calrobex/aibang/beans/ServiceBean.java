/*
 * Serializable data holder for one service listing, with a getter and setter for each field. It
 * covers the publishing member, the service text, price and unit, counters, location, and images
 * and viewers kept as lists. Every scalar is a String, so counts, price, coordinates and distance
 * must be parsed by callers. Java serialization of an instance succeeds only if the stored lists
 * and their elements are themselves serializable.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable {
	/**
	 * Both id and member_id are free strings; nothing here ties them together or checks their
	 * format.
	 */
	private String id;
	private String member_id;
	private String nickname;
	/**
	 * nickname and base64_nickname are kept separately, and this class never derives one from the
	 * other.
	 */
	private String base64_nickname;
	private String sex;
	private String head_path;
	private String title;// 服务标题
	private String service_method;
	private String price;// 服务价格
	private String unit;
	private String describe;// 服务描述
	/**
	 * These counters are strings, so a caller adding to a count must parse it first and write the
	 * result back through the setter.
	 */
	private String collection_num;// 收藏数量
	private String evaluate_num;// 评论数量
	private String look_num;// 查看数量
	/**
	 * lat, log and distance are independent strings, and no code here computes distance from the
	 * coordinates.
	 */
	private String lat;
	private String log;
	private String message_num;
	private String distance;
	/**
	 * The images list is null until it is set and is shared by reference with whoever set it.
	 */
	private List<Id_Path_Bean> images;

	private String realnamestatus;
	private String haccount;
	private String pub_time;
	/**
	 * The lookmembers list is held by reference like images, so changes made through the getter's
	 * result show up in this bean.
	 */
	private List<LookerBean> lookmembers;

	public String getRealnamestatus() {
		return realnamestatus;
	}

	public void setRealnamestatus(String realnamestatus) {
		this.realnamestatus = realnamestatus;
	}

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHaccount() {
		return haccount;
	}

	public void setHaccount(String haccount) {
		this.haccount = haccount;
	}

	public String getMessage_num() {
		return message_num;
	}

	public void setMessage_num(String message_num) {
		this.message_num = message_num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBase64_nickname() {
		return base64_nickname;
	}

	public void setBase64_nickname(String base64_nickname) {
		this.base64_nickname = base64_nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead_path() {
		return head_path;
	}

	public void setHead_path(String head_path) {
		this.head_path = head_path;
	}

	public String getService_method() {
		return service_method;
	}

	public void setService_method(String service_method) {
		this.service_method = service_method;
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

	public String getCollection_num() {
		return collection_num;
	}

	public void setCollection_num(String collection_num) {
		this.collection_num = collection_num;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public List<Id_Path_Bean> getImages() {
		return images;
	}

	public void setImages(List<Id_Path_Bean> images) {
		this.images = images;
	}

	public List<LookerBean> getLookmembers() {
		return lookmembers;
	}

	public void setLookmembers(List<LookerBean> lookmembers) {
		this.lookmembers = lookmembers;
	}

}
