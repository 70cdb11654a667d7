package com.galvono.baby.entity;

/**
 * One line of the "personal data collected" list: what is collected, its content and what it is
 * used for.
 */
public class CollectInfo {

    private String name;
    private String content;
    private String used;

    public CollectInfo() {
    }

    public CollectInfo(String name, String content, String used) {
        this.name = name;
        this.content = content;
        this.used = used;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsed() {
        return used;
    }
}
