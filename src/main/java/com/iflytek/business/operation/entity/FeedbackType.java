package com.iflytek.business.operation.entity;

/**
 * Kind of a feedback sent to the server; its ordinal is the protocol's type value.
 */
public enum FeedbackType {
	SUGGESTION
}
