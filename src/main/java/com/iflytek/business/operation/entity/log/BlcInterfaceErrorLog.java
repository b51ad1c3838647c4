/*
 * Adds nothing to IFlyLog, so it uses IFlyLog's three-field text form.
 */
package com.iflytek.business.operation.entity.log;

public class BlcInterfaceErrorLog extends IFlyLog {
}
