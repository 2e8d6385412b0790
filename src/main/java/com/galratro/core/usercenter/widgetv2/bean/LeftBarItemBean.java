package com.galratro.core.usercenter.widgetv2.bean;

/**
 * A row of the user center's left bar: its label and its icon as base64 image data.
 */
public class LeftBarItemBean {
    private final String name;
    private final String icon;

    public LeftBarItemBean(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
