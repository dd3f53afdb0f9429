/*
 * Contract for list items that supply both a text and a title string.
 */
package com.telmevik.baselib.ui.pinnedlistview;

public interface IPinnedBean{

	public String getText();

	public String getTitle();
}
