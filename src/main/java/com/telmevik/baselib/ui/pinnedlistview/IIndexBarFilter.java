/*
 * Callback contract that receives an offset, an indicator height and a text to filter a list by.
 */
package com.telmevik.baselib.ui.pinnedlistview;

/**
 * 过滤字符串
 *
 */

public interface IIndexBarFilter {

    void filterList(float offset,int indicatorHeight,String text);
}
