package com.galbeto.party.model;

/**
 * Answer to a report. A non-empty voteId starts a vote among the room; reportType is kept by the
 * app.
 */
public class ReportModel {
    private String voteId;
    private int reportType;

    public String getVoteId() {
        return voteId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
