/*
 * Holds one item as six text fields. Because the dates stay strings, any ordering of them by plain
 * string comparison relies on the fixed-width year-month-day form, which sorts the same as the
 * dates do.
 */
package com.priviren.masterid.dto;

/**
 * One homework item. Both dates are yyyy-MM-dd text.
 */
public class Detail {

    private String id;
    /**
     * subjectId and subjectName are set separately, and nothing checks that they refer to the same
     * subject.
     */
    private String subjectId;
    private String subjectName;
    private String description;
    private String submitDate;
    private String dueDate;

    public Detail() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
