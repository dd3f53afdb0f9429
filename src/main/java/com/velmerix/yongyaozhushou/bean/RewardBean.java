/*
 * A redeemable reward; isAvailable is true only when status equals 1.
 */
package com.velmerix.yongyaozhushou.bean;

public class RewardBean {

	public String id;
	public String name;//标题
	public String integrals;//所需积分
	public int status;//可兑换为1
	public String created;
	
	public boolean isAvailable() {
		return status == 1;
	}
	
}
