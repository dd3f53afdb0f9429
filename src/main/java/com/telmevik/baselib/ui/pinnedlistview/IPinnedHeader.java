/*
 * Contract between a list adapter and a list that shows a pinned section header:
 * getPinnedHeaderState returns one of the three constants for a position, and
 * configurePinnedHeader prepares the header view for that position.
 */
package com.telmevik.baselib.ui.pinnedlistview;

import android.view.View;

public interface IPinnedHeader {  
    /* 
        禁用不显示固定的头部。
     */  
    int PINNED_HEADER_GONE = 0;  
  
    /* 
        显示固定的顶部视图。确保该视图被可见。
     */  
    int PINNED_HEADER_VISIBLE = 1;  
  
    /* 
         标题正在移动。进行动画并且把它推到屏幕上。
     */  
    int PINNED_HEADER_PUSHED_UP = 2;  
    /* 
     * 计算状态必须的PostionView。
    */
    int getPinnedHeaderState(int position);  
  
    /* 
     * 配置在给定的位置后的标题显示给定的视图等滚动改变它的位置比如根据这展开或折叠组items initializing 
     */
    void configurePinnedHeader(View header, int position);  
  
}
