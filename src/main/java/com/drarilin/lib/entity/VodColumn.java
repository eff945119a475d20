/*
 * Describes a video column that can hold sub-columns of its own type through vodColumnList, so
 * columns form a tree as deep as the data makes it. Only docUrl has a getter; success and the
 * other fields are set but not read back in this class. vodColumnList stays null until it is set.
 */
package com.drarilin.lib.entity;

import java.util.List;

public class VodColumn {
    private String success;
    private String columnid;
    private String columnName;
    private String domain;
    private String img;
    private String docUrl;
    private List<VodColumn> vodColumnList;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public void setVodColumnList(List<VodColumn> vodColumnList) {
        this.vodColumnList = vodColumnList;
    }
}
