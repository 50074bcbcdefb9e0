/*
 * Bean for one student in the results list, filled entry by entry from the student-list response,
 * with the terms taken from that entry's terms array.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A student with results and the terms they can be shown for.
 */
public class Group {

    private String studentName;
    private String studentId;
    private String studentPhoto;
    /**
     * Each Banner is a term with an id and a title; the results test reads the second entry's id 4
     * and its title, so order follows the response array.
     */
    private List<Banner> terms;

    public Group() {
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        this.studentPhoto = studentPhoto;
    }

    public List<Banner> getTerms() {
        return terms;
    }

    public void setTerms(List<Banner> terms) {
        this.terms = terms;
    }
}
