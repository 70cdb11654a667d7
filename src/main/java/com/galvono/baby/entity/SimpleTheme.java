package com.galvono.baby.entity;

/**
 * A theme as the theme picker lists it: the name shown and the skin key ThemeManager applies.
 */
public class SimpleTheme {

    private final String name;
    private final String key;

    public SimpleTheme(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
