/*
 * Maps a log type code to the BaseLogCollection subclass that packs and unpacks that kind of log,
 * returning a new instance on each call. The recognised codes are single-bit values (1, 2, 4, 8,
 * 32). Any other value, such as 16 or a combination like 3, falls back to DefLogCollection.
 */
package com.iflytek.logcollection.factory;

import com.iflytek.logcollection.impl.AsrErrorLogCollection;
import com.iflytek.logcollection.impl.AsrUseLogCollection;
import com.iflytek.logcollection.impl.BaseLogCollection;
import com.iflytek.logcollection.impl.DefLogCollection;
import com.iflytek.logcollection.impl.ExceptionLogCollection;
import com.iflytek.logcollection.impl.StaticLogCollection;
import com.iflytek.logcollection.impl.UserOperatorLogCollection;

/**
 * <p>
 * Description : LogCollectionFactory [日志采集工厂类]
 * </p>
 */
public class LogCollectionFactory {

	private static final String tag = LogCollectionFactory.class
			.getSimpleName();

	public static BaseLogCollection getLogCollection(int type) {

		BaseLogCollection BLC = null;

		switch (type) {

		case 1:
			BLC = new StaticLogCollection();
			break;
		case 2:
			BLC = new AsrUseLogCollection();
			break;
		case 4:
			BLC = new AsrErrorLogCollection();
			break;
		case 8:
			BLC = new ExceptionLogCollection();
			break;
		case 32:
			BLC = new UserOperatorLogCollection();
			break;
		default:
			BLC = new DefLogCollection();
			break;
		}

		return BLC;

	}
}
