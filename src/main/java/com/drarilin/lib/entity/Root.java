/*
 * Holds one package-visible result String, null until setResult is called.
 */
package com.drarilin.lib.entity;

public class Root {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
