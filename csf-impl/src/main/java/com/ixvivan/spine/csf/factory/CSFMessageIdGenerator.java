package com.ixvivan.spine.csf.factory;

/**
 * This interface allows generation of new CSF message ids
 * in the factory
 * 
 */
public interface CSFMessageIdGenerator {

	/**
	 * When implemented in sub classes returns an appropriate
	 * message id for the application
	 */
	public abstract String messageId();
}
