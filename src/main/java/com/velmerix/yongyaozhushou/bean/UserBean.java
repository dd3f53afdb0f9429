package com.velmerix.yongyaozhushou.bean;

import java.io.Serializable;

/**
 * Serializable user profile; most counts and points are kept as strings as they arrive.
 */
public class UserBean implements Serializable{

	public String id;
	
	public String real_name;//真实姓名
	
	public String name;//昵称
	
	public String telphone;//电话号码
	
	public String uid;//用户id

	public String score;//总积分
	public String prestige;//总声望
	public String card_num;//工作证号
	public String created;//注册时间
	public String company;//任职公司
	public String avatar;//头像
	
	public String department;//科室
	
	public String license;//执业证号
	public String follows;//关注数
	public String threads;//发帖数
	public String pms;//私信数
	
	public String province;
	public String city;
	
	public String invitation_code;
	public String invitation_name;
	public int status;
	
	/**
	 * Nested user field with the same type, so a response may wrap the profile one level deeper.
	 */
	public UserBean user;
}
