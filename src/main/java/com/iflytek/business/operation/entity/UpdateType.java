/*
 * Three update kinds: not needed, recommended, and forced.
 */
package com.iflytek.business.operation.entity;

/**
 * 升级类型：无需升级、推荐升级、强制升级
 */
public enum UpdateType
{
    NoNeed, Recommend, Force
}
