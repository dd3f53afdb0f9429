package com.velmerix.yongyaozhushou.bean;

import java.util.List;

/**
 * One page of a paged list; user carries the current user's point data alongside the page.
 */
public class ListBean<T> {

	public int total;//总数
	public int pages;//总页数
	public int current;//当前页数
	public int page_size;//一页几条
	public UserBean user;//积分参数
	public List<T> data;
}
