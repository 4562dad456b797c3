/*
 * Serializable record of one app version: its number, explanation text, numeric id, package type
 * and download URL. The fields are public and also have getters and setters, so code can set them
 * either way, with no checks.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

public class VersionModel implements Serializable {
    public String versionNumber;
    public String explan;
    /**
     * An int, so it reads 0 when the source gives no id.
     */
    public int versionId;
    public String apktype;
    public String urladdress;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getExplan() {
        return explan;
    }

    public void setExplan(String explan) {
        this.explan = explan;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getApktype() {
        return apktype;
    }

    public void setApktype(String apktype) {
        this.apktype = apktype;
    }

    public String getUrladdress() {
        return urladdress;
    }

    public void setUrladdress(String urladdress) {
        this.urladdress = urladdress;
    }

}
