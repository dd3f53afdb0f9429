/*
 * A serializable quiz result; isPass treats any non-zero is_pass as passed, so -1 also passes.
 */
package com.velmerix.yongyaozhushou.bean;

import java.io.Serializable;

public class TicketResultBean implements Serializable{

	public String id;
	public int is_pass;
	public String right;
	public String wrong;
	public String score;
	public int goal;
	
	public boolean isPass() {
		return is_pass != 0;
	}

}
