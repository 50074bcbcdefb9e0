/*
 * Holds one result's header values as plain strings, each with a getter and a setter, and
 * ResultActivity puts every value straight into its own TextView. The no-argument constructor
 * leaves every field null until a setter is called.
 */
package com.priviren.masterid.dto;

/**
 * The header of a result: student, institute, programme, grade, term and totals, as
 * ResultParser sets them.
 */
public class Address {

    private String student;
    private String institute;
    private String academicProgram;
    private String grade;
    private String term;
    /**
     * total, percentage and rank are Strings rather than numbers, so each is shown exactly as it
     * was set, with no formatting or rounding.
     */
    private String total;
    private String percentage;
    private String rank;
    private String division;

    /**
     * Construction sets nothing, so a header built here and never filled shows empty text in each
     * result field.
     */
    public Address() {
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getAcademicProgram() {
        return academicProgram;
    }

    public void setAcademicProgram(String academicProgram) {
        this.academicProgram = academicProgram;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }
}
