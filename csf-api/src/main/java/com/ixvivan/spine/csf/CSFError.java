/*
 * A serializable data holder for one error attached to a response message, keeping its
 * description, message code detail, severity and code system as plain strings with no checks.
 */
package com.ixvivan.spine.csf;

public class CSFError implements java.io.Serializable {
    /**
     * Every field stays null until its setter is called, and setters accept any value, null
     * included.
     */
    private String description;
    private String messageCodeDetail;
    private String severity;
    private String codeSystem;

    public void setDescription(String description) {
        this.description=description;
    }

    public String getDescription() { return description; }

    public String getMessageCodeDetail() {
        return messageCodeDetail;
    }

    public String getSeverity() {
        return severity;
    }

    public void setMessageCodeDetail(String messageCodeDetail) {
        this.messageCodeDetail = messageCodeDetail;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setCodeSystem(String codeSystem) {
        this.codeSystem = codeSystem;
    }

    public String getCodeSystem() {
        return codeSystem;
    }
}
