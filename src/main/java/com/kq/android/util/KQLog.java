/*
 * Writes debug messages either straight to logcat or, through SLF4J and logback, to rolling files
 * plus logcat. d sends text to logcat under a fixed or a given tag when debug is true. df, when
 * debugFile is true, configures logback on its first call and then logs through the "kqLogFile"
 * logger. Both flags are public and static, so any caller can switch them at run time.
 */
package com.kq.android.util;

import android.os.Environment;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.io.File;

import org.slf4j.LoggerFactory;
import org.slf4j.impl.StaticLoggerBinder;

public final class KQLog {

	// 是否开启调试模式，如果值为false，控制台日志将不再输出
	public static boolean debug = true;
	// 是否开启文件调试模式，如果值为false，日志将不再写入文件
	public static boolean debugFile = false;
	private static final String DEBUG_TAG = "KQAPI";
	private static boolean isSet = false;
	private static final String PREFIX = "log";
	/**
	 * Computed once when the class loads, under the external storage directory.
	 */
	private static final String LOG_DIR = Environment.getExternalStorageDirectory()  + File.separator + "kqlog";
	
	public static void d(String text) {
		if (debug) {
			Log.d(DEBUG_TAG, text);
		}
	}

	public static void d(String tag, String text) {
		if (debug) {
			Log.d(tag, text);
		}
	}

	public static void df(String text) {
		if (debugFile) {
			// isSet limits the logback setup to the first df call; later calls reuse the
			// configured context.
			if (!isSet) {
				configureLogbackDirectly(LOG_DIR,PREFIX);
				isSet=true;
			}
			// This logger has no appenders of its own; its messages reach the file and logcat
			// appenders that are attached to the root logger.
			org.slf4j.Logger log = LoggerFactory.getLogger("kqLogFile");
			log.debug(text);
		}
	}

	private static void configureLogbackDirectly(String path,String name) {
		LoggerContext lc = (LoggerContext) StaticLoggerBinder.getSingleton()
				.getLoggerFactory();
		// Resetting drops any earlier logback configuration before the appenders below are added.
		lc.reset();
		RollingFileAppender<ILoggingEvent> rfAppender = new RollingFileAppender<ILoggingEvent>();
		rfAppender.setAppend(true);
		rfAppender.setContext(lc);
		rfAppender.setName("kqLogFile");

		TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
		// The smallest unit in the date pattern is the minute, so the rolling period is one
		// minute.
		rollingPolicy.setFileNamePattern(path + "/" +name + "_%d{yyyyMMddHHmm}.txt");
		// 保留最近7个滚动周期的日志文件
		rollingPolicy.setMaxHistory(7);
		rollingPolicy.setParent(rfAppender);
		rollingPolicy.setContext(lc);
		rollingPolicy.start();

		rfAppender.setRollingPolicy(rollingPolicy);

		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
		encoder.setContext(lc);
		encoder.start();

		rfAppender.setEncoder(encoder);
		rfAppender.start();

		LogcatAppender logcatAppender = new LogcatAppender();
		logcatAppender.setContext(lc);
		// Shares the encoder with the file appender, so logcat lines use the same layout.
		logcatAppender.setEncoder(encoder);
		logcatAppender.setName("logcat1");
		logcatAppender.start();

		Logger root = (Logger) StaticLoggerBinder.getSingleton()
				.getLoggerFactory().getLogger("ROOT");
		// TRACE lets messages of every level reach both appenders.
		root.setLevel(Level.TRACE); // 设置根日志器的日志级别
		root.addAppender(rfAppender);
		root.addAppender(logcatAppender);
	}
}
