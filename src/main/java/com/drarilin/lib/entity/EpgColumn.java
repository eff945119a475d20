/*
 * Serializable column node that holds an id, a name, an image, a URL and a list of child columns
 * of the same type, so the nodes form a tree. getLowerColumn filters the children in place before
 * returning them. getVodLowerColumn returns the same list untouched, so its contents depend on
 * whether getLowerColumn ran first.
 */
package com.drarilin.lib.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class EpgColumn implements Serializable {
    /**
     * Fixed id, so earlier serialized instances still deserialize. Changing it breaks that.
     */
    private static final long serialVersionUID = 1116264418960159086L;
    private String columnId;
    private String columnName;
    private String columnImage;
    private String columnUrl;
    private List<EpgColumn> lowerColumn;
    public String getColumnId() {
        return columnId;
    }
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
    public String getColumnName() {
        return columnName;
    }
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    public String getColumnImage() {
        return columnImage;
    }
    public void setColumnImage(String columnImage) {
        this.columnImage = columnImage;
    }
    public String getColumnUrl() {
        return columnUrl;
    }
    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }
    // Drops sub-columns that have no URL before returning the list
    public List<EpgColumn> getLowerColumn() {
        // Iterator.remove edits the stored list itself, so the removal persists. Removing through
        // the list inside a for-each would throw ConcurrentModificationException. Only direct
        // children are checked, so [A(url), B(null)] becomes [A]. A null list throws
        // NullPointerException.
        for(Iterator<EpgColumn> iterator = this.lowerColumn.iterator(); iterator.hasNext();){
            EpgColumn column = iterator.next();
            if (column.columnUrl == null){
                iterator.remove();
            }
        }
        return lowerColumn;
    }


    public void setLowerColumn(List<EpgColumn> lowerColumn) {
        this.lowerColumn = lowerColumn;
    }

    public List<EpgColumn> getVodLowerColumn() {
        return lowerColumn;
    }


    @Override
    public String toString() {
        return "EpgColumn [columnId=" + columnId + ", columnName=" + columnName
                + ", columnImage=" + columnImage + ", columnUrl=" + columnUrl
                + ", lowerColumn=" + lowerColumn + "]";
    }

}
