/*
 * Holds a picture's path and url as two strings.
 */
package com.velmerix.yongyaozhushou.bean;

public class UploadPicBean {
    
    public String path;
    
    public String url;
}
