/*
 * Data holder for one building, with three string fields, plain accessors and no checks, so a
 * missing key leaves its field null.
 */
package com.VELVEVIA.zalvaria.ushop;

/**
 * One Ushop building of ushop/build.php, filled by Gson (keys id, name, status). status "1" is
 * open, "2" resting; any other value is not open yet.
 */
public class UshopBean {

    private String id;
    private String name;
    /**
     * Kept as text, so code that tests it must compare strings against "1" or "2" rather than
     * numbers.
     */
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
