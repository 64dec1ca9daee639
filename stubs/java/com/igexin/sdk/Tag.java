package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's Tag (not served by any registry): a named tag.
 */
public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
