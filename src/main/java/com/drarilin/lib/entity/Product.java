/*
 * Describes a product on offer: id, name, description and a list of ProductInfo price options,
 * with currenttime, starttime and endtime kept as strings. Every field has a getter and setter and
 * nothing is converted, so the caller has to parse and compare the times.
 */
package com.drarilin.lib.entity;

import java.util.List;

public class Product {
    private String id;
    private String name;
    private String description;
    /**
     * infos is null until setInfos runs. Each entry is one priced option of this product, and the
     * list is held by reference.
     */
    private List<ProductInfo> infos;
    private String currenttime;
    private String starttime;
    private String endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ProductInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<ProductInfo> infos) {
        this.infos = infos;
    }

    public String getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
