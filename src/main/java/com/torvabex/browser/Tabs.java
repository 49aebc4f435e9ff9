/*
 * Data holder for one browser tab: a numeric id, the fragment-manager tag that finds its fragment,
 * the name shown in the tab list and an optional thumbnail string.
 */
package com.torvabex.browser;

public class Tabs {
    private int ids;
    private  String tag;
    private String tabName;
    private String tabThumb;



    public Tabs() {

    }
    /**
     * Leaves tabThumb null; TabUtility.addFragmentTag uses this form.
     */
    public Tabs(int ids, String tag, String tabName) {
        this.ids = ids;
        this.tag = tag;
        this.tabName = tabName;
    }

    public Tabs(int ids, String tag, String tabName, String tabThumb) {
        this.ids = ids;
        this.tag = tag;
        this.tabName = tabName;
        this.tabThumb = tabThumb;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabThumb() {
        return tabThumb;
    }

    public void setTabThumb(String tabThumb) {
        this.tabThumb = tabThumb;
    }

}
