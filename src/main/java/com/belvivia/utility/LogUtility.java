package com.belvivia.utility;

import org.apache.log4j.Logger;

/**
 * Static logging on one log4j Logger; the init file configures where it goes.
 */
public class LogUtility {

	private static Logger _logger = Logger.getLogger(LogUtility.class);

	public static void debug(Object message) {
		_logger.debug(message);
	}

	public static void info(Object message) {
		_logger.info(message);
	}

	public static void warn(Object message) {
		_logger.warn(message);
	}

	public static void error(Object message) {
		if (message instanceof Throwable) {
			_logger.error(message, (Throwable) message);
		} else {
			_logger.error(message);
		}
	}
}
