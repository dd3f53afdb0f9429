/*
 * Wraps a paged ListBean of BBSPMBean messages under a data field.
 */
package com.velmerix.yongyaozhushou.bean;

public class PMDetailBean {
    
    public ListBean<BBSPMBean> data;
}
