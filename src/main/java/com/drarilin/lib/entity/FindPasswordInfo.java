/*
 * Holds the one result string that FindPasswordHandler takes from the /retrievepassword answer.
 */
package com.drarilin.lib.entity;

public class FindPasswordInfo {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
