/*
 * Wraps the Channel list of one product; the list is null until setChannels stores it.
 */
package com.drarilin.lib.entity;

import java.util.List;

public class ProductDetails {
    private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
