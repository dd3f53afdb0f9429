/*
 * Plain data for one injection entry: type, name, contents, company, image, creation time and an
 * online flag.
 */
package com.velmerix.yongyaozhushou.bean;

public class InjectionBean {

	public int id;
	public int injection_type;
	public String injection_name;
	public String injection_contents;
	public String injection_company;
	public String created;
	public String image;
	public int is_online;
}
