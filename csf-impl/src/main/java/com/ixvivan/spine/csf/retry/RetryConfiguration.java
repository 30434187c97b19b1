/*
 * Holds one retry stage: a tag and a delivery-count limit.
 */
package com.ixvivan.spine.csf.retry;

final class RetryConfiguration
    {
    String retryTag;

    int limit;

    RetryConfiguration(String tag, int limit)
	{
	retryTag = tag;
	this.limit = limit;
	}
    }
