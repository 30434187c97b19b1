/*
 * Stand-in for the outside com.ixvivan.nhs.nasp.util.UUIDGenerator, which no registry serves.
 * Only the member that CSF calls; the UUIDs come from java.util.UUID.
 */
package com.ixvivan.nhs.nasp.util;

import java.util.UUID;

public class UUIDGenerator {

    /**
     * Returns a new random UUID in its canonical form, in upper case.
     */
    public String getFormattedUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
