package com.ixvivan.spine.csf;

import java.io.Serializable;

/**
 * An event carried in a message header, given by its type and value.
 */
public class CSFEvent implements Serializable {
    private String type;
    private String value;

    public CSFEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
