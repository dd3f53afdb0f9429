/*
 * One questionnaire or quiz entry listed by TicketAdapter, with its score and category code.
 */
package com.velmerix.yongyaozhushou.bean;

public class TicketBean {

	public String id;
	public String title;
	public int score;
	public boolean is_participate;
	public String created;
	public int cate;
}
