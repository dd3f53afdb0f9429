/*
 * A serializable wrapper that holds a TicketResultBean under a data field.
 */
package com.velmerix.yongyaozhushou.bean;

import java.io.Serializable;

public class TicketResultBean2 implements Serializable{

	public TicketResultBean data;
}
