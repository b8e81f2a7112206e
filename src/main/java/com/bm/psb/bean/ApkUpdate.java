/*
 * Wraps a single string, versionUrl, with a getter and setter and no other logic.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class ApkUpdate implements Serializable {
    private String versionUrl;

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
