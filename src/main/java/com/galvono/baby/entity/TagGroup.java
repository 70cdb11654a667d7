/*
 * Names a group and holds its list of Tag objects; the constructor and setters keep the given list
 * by reference, so edits to it elsewhere show through getTagList.
 */
package com.galvono.baby.entity;

import com.galvono.baby.database.entity.Tag;

import java.util.List;

public class TagGroup {

    private String groupName;
    private List<Tag> tagList;


    public TagGroup(String groupName, List<Tag> tagList) {
        this.groupName = groupName;
        this.tagList = tagList;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
