/*
 * A serializable news item; getPV puts a click-count label in front of the raw pv string.
 */
package com.velmerix.yongyaozhushou.bean;

import java.io.Serializable;

public class NewsBean implements Serializable{

	public int id;
	public String title;
	public String content;
	public String image;
	public String pv;
	public String created;
	
	public String getPV() {
		return "点击量："+pv;
	}

}
