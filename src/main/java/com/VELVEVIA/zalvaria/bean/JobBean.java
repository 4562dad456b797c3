/*
 * Holds one part-time job; job_id and class_id are ints and the other values are text. Because it
 * is Serializable it can travel in an Intent extra. equals and hashCode both rest on job_id alone,
 * so a changed copy of a job matches the original in lists and sets.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One part-time job (keys job_id, recruitment, hits, wage, class_id, tel, descripe). Passed in
 * Intents. Jobs with the same job_id are the same job.
 */
public class JobBean implements Serializable {

    /**
     * job_id is 0 when never set, so all beans without an id are equal to each other.
     */
    private int job_id;
    private String recruitment;
    private String hits;
    private String wage;
    private int class_id;
    private String tel;
    private String descripe;

    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public String getRecruitment() {
        return recruitment;
    }

    public void setRecruitment(String recruitment) {
        this.recruitment = recruitment;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    /**
     * Two beans are the same item when their job_id is the same, whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobBean)) {
            return false;
        }
        JobBean other = (JobBean) o;
        // Only the id is compared; wage, tel and the other fields may differ.
        return job_id == other.job_id;
    }

    @Override
    public int hashCode() {
        // job_id itself is returned, so equal jobs share a hash: job 12 hashes to 12.
        return job_id;
    }
}
