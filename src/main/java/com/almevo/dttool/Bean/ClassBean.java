/*
 * Holds a name and a URL that are fixed at construction, plus a selected flag that is the only
 * field a caller can change afterwards.
 */
package com.almevo.dttool.Bean;

public class ClassBean {

    private String name;
    private String url;
    private boolean selected;

    public ClassBean(String name, String url, boolean selected) {
        this.name = name;
        this.url = url;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
