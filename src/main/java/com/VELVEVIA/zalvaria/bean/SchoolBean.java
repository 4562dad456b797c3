/*
 * A plain holder for one school entry with no checks and no defaults. All three values are text,
 * so code that treats school_id as a number must parse it itself. For example,
 * Integer.parseInt("12") gives 12, and that code must also handle null or non-numeric text.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One school of school/list.php (keys school_id, school_name, school_name_short). Kept in
 * ACache under "school" and in Contants.school. school_id holds a decimal number.
 */
public class SchoolBean implements Serializable {

    private String school_id;
    private String school_name;
    private String school_name_short;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_name_short() {
        return school_name_short;
    }

    public void setSchool_name_short(String school_name_short) {
        this.school_name_short = school_name_short;
    }
}
