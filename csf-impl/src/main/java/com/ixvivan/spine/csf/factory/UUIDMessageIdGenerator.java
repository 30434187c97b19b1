/*
 * Supplies CSF message ids, each a formatted UUID drawn from this instance's own generator.
 */
package com.ixvivan.spine.csf.factory;

import com.ixvivan.nhs.nasp.util.UUIDGenerator;

public class UUIDMessageIdGenerator implements CSFMessageIdGenerator {

	private UUIDGenerator generator = new UUIDGenerator();
	
	public String messageId() {
		return generator.getFormattedUUID();
	}

}
