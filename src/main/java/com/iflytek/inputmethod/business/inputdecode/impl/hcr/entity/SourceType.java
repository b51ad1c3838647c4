/*
 * Two values tag each handwriting result by its origin.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity;

/**
 * 手写结果的来源：本地引擎或云端
 */
public enum SourceType {
	LOCAL,
	CLOUD
}
