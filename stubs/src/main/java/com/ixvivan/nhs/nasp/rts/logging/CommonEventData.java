/*
 * Stand-in for the outside rts logging CommonEventData, which no registry serves.
 * Holds the identifiers that the stand-in Logger prints in front of each line.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class CommonEventData {

    private String interactionId = "";
    private String guid;
    private String serviceName;
    private String serviceVersion;

    public CommonEventData(String guid, String serviceName, String serviceVersion) {
        this.guid = guid;
        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
    }

    public CommonEventData(String interactionId, String guid, String serviceName, String serviceVersion) {
        this(guid, serviceName, serviceVersion);
        this.interactionId = interactionId;
    }

    public CommonEventData(String interactionId, String parentGuid, String guid, String serviceName,
            String serviceVersion, String asid, String partyId) {
        this(interactionId, guid, serviceName, serviceVersion);
    }

    public String toString() {
        return serviceName + " " + serviceVersion + " [" + interactionId + "][" + guid + "]";
    }
}
