/*
 * Declares an interface with no constants or methods.
 */
package com.iflytek.business.operation.impl;

public interface TagName {
}
