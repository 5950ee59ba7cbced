/*
 * Holds the data for one menu entry: a view tag, icon and name resource strings, a checked state
 * and a red-point flag. The no-argument constructor leaves the strings null and both flags false.
 */
package com.lanrato.riversdk.model;

/**
 * 菜单item
 *
 */
public class MenuItem {

    private String viewTag;//item tag
    private String itemIconRes;
    private String itemNameRes;
    private boolean itemCheckState;
    private boolean showRedpoint;


    public MenuItem() {
        super();
    }

    public void setItemIconRes(String itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public String getItemIconRes() {
        return itemIconRes;
    }

    public void setViewTag(String tag) {
        this.viewTag = tag;
    }

    public String getViewTag() {
        return viewTag;
    }

    public boolean isShowRedpoint() {
        return showRedpoint;
    }

    /**
     * Sets the tag and both resources in one step; check state and red point always start false.
     */
    public MenuItem(String tag, String iconRes, String nameRes) {
        this.viewTag = tag;
        this.itemIconRes = iconRes;
        this.itemNameRes = nameRes;
        this.itemCheckState = false;
        this.showRedpoint = false;
    }

    public boolean isItemCheckState() {
        return itemCheckState;
    }

    public void setItemNameRes(String itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    public String getItemNameRes() {
        return itemNameRes;
    }

    public void setItemCheckState(boolean itemCheckState) {
        this.itemCheckState = itemCheckState;
    }

    public void setShowRedpoint(boolean showRedpoint) {
        this.showRedpoint = showRedpoint;
    }
}
