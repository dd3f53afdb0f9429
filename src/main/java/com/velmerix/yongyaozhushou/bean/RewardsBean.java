/*
 * Pairs a user record with a list of RewardBean entries.
 */
package com.velmerix.yongyaozhushou.bean;

import java.util.List;

public class RewardsBean {

	public UserBean user;
	public List<RewardBean> data;
}
