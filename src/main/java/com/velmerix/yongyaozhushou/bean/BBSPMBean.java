/*
 * Holds one private message: sender and receiver ids, names and avatars, its text and its send
 * time.
 */
package com.velmerix.yongyaozhushou.bean;

public class BBSPMBean {
    
    public String from_uid;
    
    public String from_avatar;
    
    public String from_uname;
    
    public String to_uid;
    
    public String to_uname;
    
    public String message;
    
    public String add_time;
    
    public String to_avatar;
}
