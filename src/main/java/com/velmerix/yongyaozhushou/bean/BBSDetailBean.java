/*
 * Holds one forum thread with its author, title, body and reply count as text. Replies come as a
 * paged ListBean of Reply, and pictures as a list of paths.
 */
package com.velmerix.yongyaozhushou.bean;

import java.util.List;

public class BBSDetailBean {
    
    public String uid;
    
    public String uname;

    public String avatar;
    
    public String title;
    
    public String content;
        
    public String replys;
    
    public String created;
    
    public ListBean<Reply> reply;

    public List<Pic> pics;
    
    /**
     * Pic and Reply are inner, not static, classes, so each instance belongs to an enclosing
     * BBSDetailBean.
     */
    public class Pic{
        public String path;
    }
    
    public class Reply{
        public String uid;
        
        public String uname;

        public String cnt;
        
        public String avatar;
        
        public String id;
        
        public String tid;

        public String add_time;
    }
}
