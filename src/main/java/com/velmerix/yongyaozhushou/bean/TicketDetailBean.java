/*
 * The questions of one ticket as strings, with its id, title and type code.
 */
package com.velmerix.yongyaozhushou.bean;

import java.util.List;

public class TicketDetailBean {

	public String id;
	public String title;
	public int type;//问题类型
	public List<String> question;
	
}
