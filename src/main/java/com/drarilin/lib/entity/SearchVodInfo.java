/*
 * Holds one search hit for on-demand video: column id, id, name, description, price, server, state
 * and image, plus a list of SearchVodLink entries. Every field has a setter only and takes its
 * value as given, so links stays null until setLinks runs.
 */
package com.drarilin.lib.entity;

import java.util.List;

public class SearchVodInfo {
    private String columnid;
    private String id;
    private String name;
    private String description;
    private String price;
    private String server;
    private String state;
    private String img;
    private List<SearchVodLink> links;

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLinks(List<SearchVodLink> links) {
        this.links = links;
    }
}
