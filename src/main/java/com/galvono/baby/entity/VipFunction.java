/*
 * Holds a feature title with its free-tier and VIP-tier description strings; all three come from
 * the constructor and can be replaced through setters, with no checks on any of them.
 */
package com.galvono.baby.entity;

public class VipFunction {
    private String title;
    private String freeContent;
    private String vipContent;

    public VipFunction(String title, String freeContent, String vipContent) {
        this.title = title;
        this.freeContent = freeContent;
        this.vipContent = vipContent;
    }

    public String getFreeContent() {
        return freeContent;
    }

    public String getTitle() {
        return title;
    }

    public String getVipContent() {
        return vipContent;
    }

    public void setFreeContent(String freeContent) {
        this.freeContent = freeContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipContent(String vipContent) {
        this.vipContent = vipContent;
    }
}
