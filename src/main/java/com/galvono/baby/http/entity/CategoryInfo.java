package com.galvono.baby.http.entity;

/**
 * One icon of the icon library (IconInfo → ParentCategory → CategoryInfo): its name and the path
 * of its image.
 */
public class CategoryInfo {
    private String name;//名称
    private String url;//图标地址

    public CategoryInfo() {
    }

    public CategoryInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
