/*
 * A plain holder of one cart row. The empty constructor leaves all three fields null for later
 * setters, while the three-argument one fills them at once. The numbers stay as text, so the
 * caller must parse them to total a row.
 */
package com.VELVEVIA.zalvaria.exampe.data;

/**
 * One row of the buycar table: name, unit price (danjia) and count, all as text.
 */
public class DingdanData {

    private String name;
    private String danjia;
    private String count;

    public DingdanData() {
    }

    public DingdanData(String name, String danjia, String count) {
        this.name = name;
        this.danjia = danjia;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
