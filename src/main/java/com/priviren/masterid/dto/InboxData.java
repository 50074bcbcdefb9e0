/*
 * Collects the attendance parser's output; its test shows days whose info is absent going to
 * absentDays and every other info, including a late mark, going to presentDays, each list in
 * response order.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A month of attendance: the present and absent days, and the server's two totals as text.
 */
public class InboxData {

    private List<DayState> presentDays;
    private List<DayState> absentDays;
    /**
     * Strings, so a caller must parse them before doing arithmetic; nothing in this class ties
     * them to the sizes of the two lists.
     */
    private String presentCount;
    private String absentCount;

    public InboxData() {
    }

    public List<DayState> getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(List<DayState> presentDays) {
        this.presentDays = presentDays;
    }

    public List<DayState> getAbsentDays() {
        return absentDays;
    }

    public void setAbsentDays(List<DayState> absentDays) {
        this.absentDays = absentDays;
    }

    public String getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(String presentCount) {
        this.presentCount = presentCount;
    }

    public String getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(String absentCount) {
        this.absentCount = absentCount;
    }
}
