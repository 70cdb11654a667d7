/*
 * Pairs a parent name with its list of child categories.
 */
package com.galvono.baby.http.entity;

import java.util.List;

public class ParentCategory {
    private List<CategoryInfo> categoryInfoList;//集合
    private String name;//父名称

    /**
     * Declaring this constructor means Java adds no no-argument one, so every instance needs both
     * a name and a list, either of which may still be null.
     */
    public ParentCategory(String name, List<CategoryInfo> categoryInfoList) {
        this.name = name;
        this.categoryInfoList = categoryInfoList;
    }

    public List<CategoryInfo> getCategoryInfoList() {
        return categoryInfoList;
    }

    public String getName() {
        return name;
    }

    public void setCategoryInfoList(List<CategoryInfo> categoryInfoList) {
        this.categoryInfoList = categoryInfoList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
