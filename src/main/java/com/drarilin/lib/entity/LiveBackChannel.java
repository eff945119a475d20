/*
 * Serializable node of a replay column tree, with id, name, document URL, domain and image fields
 * and a list of children of the same type. getLowerColumn prunes the children that lack a document
 * URL from the stored list before handing it back. Later callers therefore see the pruned list.
 */
package com.drarilin.lib.entity;

import java.io.Serializable;
import java.util.List;

//回看频道的详情信息
public class LiveBackChannel implements Serializable {
    /**
     * Serial version fixed at 1. Changing it stops earlier serialized forms from loading.
     */
    private static final long serialVersionUID = 1L;
    private String columnid;
    private String columnName;

    private String docUrl;
    private String domain;
    private String img;
    private String imgpath;
    private List<LiveBackChannel> lowerColumn;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setLowerColumn(List<LiveBackChannel> lowerColumn) {
        this.lowerColumn = lowerColumn;
    }

    // Drops sub-columns that have no document URL before returning the list
    public List<LiveBackChannel> getLowerColumn() {


        // The index loop steps i back after each removal so that the element sliding into slot i
        // is checked too. For [a(null), b(null), c(url)], it removes a, returns to index 0,
        // removes b, then keeps c. A null list or a null child throws NullPointerException.
        for (int i = 0; i < lowerColumn.size(); i++) {
            if (lowerColumn.get(i).docUrl == null) {
                lowerColumn.remove(i);
                i--;
            }
        }
        return lowerColumn;
    }

    @Override
    public String toString() {
        return "LiveBackChannel [columnid=" + columnid + ", columnName=" + columnName
                + ", docUrl=" + docUrl + ", domain=" + domain + ", img="
                + img + ", imgpath=" + imgpath + ", lowerColumn="
                + lowerColumn
                + "]";
    }


}
