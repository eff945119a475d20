package com.drarilin.lib.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad; the image and text lists exist from construction so the parser can add to them.
 */
public class Ad {
    private int restype;
    private int type;
    private String mark;
    private List<AdItem> imgAdItem = new ArrayList<AdItem>();
    private List<String> text = new ArrayList<String>();

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public List<AdItem> getImgAdItem() {
        return imgAdItem;
    }

    public List<String> getText() {
        return text;
    }
}
