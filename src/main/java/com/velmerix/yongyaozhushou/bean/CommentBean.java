/*
 * Holds a forum thread summary with counts, flags and author; getCate turns the cate code into a
 * user role label.
 */
package com.velmerix.yongyaozhushou.bean;

public class CommentBean {

    public String id;

    public String uid;
    
    public String title;
    
    public int replys;
    
    public int cate;
    
    public int has_pic;

    public int threads;
    
    public String created;
    
    public String uname;
    
    public boolean is_follow;

    public int lauds;
    
    public boolean is_laud;

    public int is_top;
    
    public int is_recom;
    
    public String name;//栏目名字
    
    /**
     * Maps cate 0, 1 and 2 to three role labels; any other value returns the empty string.
     */
    public String getCate(){
        String mCate = "";
        switch (cate) {
            case 0:
                mCate = "普通用户";
                break;
            case 1:
                mCate = "特邀专家";
                break;
            case 2:
                mCate = "厂商代表";
                break;
        }
        return mCate;
    }
}
