package com.ixvivan.spine.csf;

/**
 * Implementation specific context for transport
 */
public interface CSFMessageContext {
}
