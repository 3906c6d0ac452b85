package com.brimerio.ghy.vhc.resident.logger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.brimerio.ghy.vhc.Wl01AppContext;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Per-class logger that writes to logcat and, for the *ToFile methods, appends to one shared text
 * file. Each instance owns its own tag and timing start point.
 */
public class Logger {

	private static final String DEF_LOG_FILE_NAME = "ghy_log.txt";
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes. The size is only checked when a Logger is created, so the
	 * file can grow past this between creations.
	 */
	private static final long LOG_FILE_MAX_SIZE = 1024 * 1024 * 4;// 4M日志的最大空间
	private static final int _1000000000 = 1000000000;
	private static final int _1000000 = 1000000;

	private String tag;
	/**
	 * -1 means timeStart has not run yet. A timeEnd before any timeStart measures from -1 and
	 * gives a meaningless figure.
	 */
	private long start = -1;
	private static String THIS_CLASSNAME = Logger.class.getName();
	private static String CLASS_INIT_METHOD_NAME = "<clinit>";

	private File mLogFile;

	public static boolean LOG_TO_FILE_ENABLE = true;// 是否输出到文件
	/**
	 * This default is replaced by every constructor call. The last Logger created decides the
	 * value all readers see.
	 */
	public static String gLogFilePath = Environment
			.getExternalStorageDirectory().getPath() + "/" + DEF_LOG_FILE_NAME;

	/**
	 * Debug switch: appends the caller location to log text and makes
	 * {@link #assertException(String)} throw.
	 */
	public final static boolean DEBUG_MODEL = false;

	private static final boolean LOG_ENABLE = true;

	public static void setSaveLogToFileEnable(boolean bEnable) {
		LOG_TO_FILE_ENABLE = bEnable;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns the directory for the log file. It is
	 * <i>"/Android/data/[app_package_name]/file"</i> on the SD card if the card is
	 * mounted and the app has write permission, otherwise the internal files
	 * directory.
	 *
	 * @param context Application Context
	 * @return log {@link File directory}
	 */
	public static File getFileDirectory(Context context)
	{
		// Falls back in order: external app dir, internal files dir, then a hard-coded /data/data
		// path, so a non-null File is always returned.
		File appCacheDir = null;

		String externalStorageState = "";
		// Both errors are swallowed and leave the state as "", which fails the MEDIA_MOUNTED check
		// and sends the code to internal storage.
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
		} catch (IncompatibleClassChangeError e) {
		}
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getFilesDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/file/";
			L.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Returns the application directory on the SD card
	 * <i>("/Android/data/[app_package_name]/file")</i>, creating it if needed.
	 *
	 * @param context Application context
	 * @return the {@link File directory}, or null if it could not be created
	 */
	private static File getExternalCacheDir(Context context) {
		// The path is built by hand, not taken from Context, so it only works while the runtime
		// write-external permission is granted.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "file");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				L.w("Unable to create external cache directory");
				return null;
			}
			// .nomedia is only attempted when the directory is newly created. If it fails, logging
			// still goes ahead.
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				L.i("Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	/**
	 * Constructing a Logger touches the file system: it resolves the directory, creates the file,
	 * and may delete it. getLog therefore does I/O on every call.
	 */
	private Logger(Class<?> c) {
		this.tag = c.getSimpleName();

		File dirFile = getFileDirectory(Wl01AppContext.getContext());
		gLogFilePath = dirFile + "/" + DEF_LOG_FILE_NAME;
		mLogFile = new File(gLogFilePath);
		// 文件夹不存在则需要新建该文件夹
		if (!mLogFile.getParentFile().exists()) {
			mLogFile.getParentFile().mkdirs();
		}
		// 日志文件不存在则创建该文件
		if (!mLogFile.exists()) {
			try {
				mLogFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Deleting here leaves no file behind. The next append with FileOutputStream recreates it,
		// so the size resets to zero.
		if (mLogFile.length() > LOG_FILE_MAX_SIZE) { // 日志文件超过限定大小则删除文件
			mLogFile.delete();
		}
	}

	/**
	 * Only active under DEBUG_MODEL. It checks that the first frame outside Logger is the static
	 * initializer of class c, which ties a Logger to a static field of its owning class.
	 */
	private void assertStatic(Class<?> c) {
		if (DEBUG_MODEL) {
			StackTraceElement[] traces = new Exception().getStackTrace();
			// Index 1 skips this method's own frame. The loop stops at the first caller outside
			// Logger.
			for (int i = 1; i < traces.length; i++) {
				StackTraceElement e = traces[i];
				String cn = e.getClassName();
				if (!THIS_CLASSNAME.equals(cn)) {
					String loggerClass = e.getClassName();
					String loggerMethod = e.getMethodName();
					if (!loggerClass.equals(c.getName())) {
						fatal("Declare Logger in incorrect class:" + loggerClass + "!="
								+ c.getName());
					}
					if (!CLASS_INIT_METHOD_NAME.equals(loggerMethod)) {
						fatal("Make sure declare Logger as a static method in:"
								+ loggerClass + "#" + loggerMethod);
					}
					break;
				}
			}
		}
	}

	/**
	 * @param priority   the priority/type of this log message
	 * @param msg        The message you would like logged.
	 * @param tr         An exception to log
	 * @param jbSavaFile 是否写在日志到文件上
	 */
	public void log(int priority, Object msg, Throwable tr, boolean jbSavaFile) {
		// Every exception, including file I/O failures, is swallowed below, so a logging call
		// never throws to its caller.
		if (LOG_ENABLE) {
			try {
				String content = String.valueOf(msg);
				Throwable t = tr;
				// Passing a Throwable as msg without tr still logs its stack trace.
				if (t == null && msg instanceof Throwable) {
					t = (Throwable)msg;
				}
				if (t != null) {
					content += "\n" + Log.getStackTraceString(t);
				} else if (DEBUG_MODEL) {
					StackTraceElement[] traces = new Exception().getStackTrace();
					for (int i = 1; i < traces.length; i++) {
						StackTraceElement e = traces[i];
						String cn = e.getClassName();
						if (!THIS_CLASSNAME.equals(cn)) {
							content += "\nclass:" + e.getClassName() + ";method:"
									+ e.getMethodName()
									+ ";line:" + e.getLineNumber() + "@"
									+ e.getFileName();
							break;
						}
					}
				}
				switch (priority) {
				case Log.VERBOSE:
					Log.v(tag, content);
					break;
				case Log.WARN:
					Log.w(tag, content);
					break;
				case Log.INFO:
					Log.i(tag, content);
					break;
				case Log.DEBUG:
					Log.d(tag, content);
					break;
				case Log.ERROR:
					Log.e(tag, content);
					break;
				// ASSERT is sent to logcat at debug level but labelled [ASSERT] in the file.
				case Log.ASSERT:
					Log.d(tag, content);
					break;
				default:
					Log.v(tag, content);
					break;
				}
				if (jbSavaFile) {
					saveLogToFile(priority, content);
				}
			} catch (Exception e) {
			}
		}
	}

	public void debug(Object msg) {
		log(Log.DEBUG, msg, null, false);
	}

	public void debug(Object msg, Throwable t) {
		log(Log.DEBUG, msg, t, false);
	}

	public void error(Object msg) {
		log(Log.ERROR, msg, null, false);
	}

	public void error(Object msg, Throwable t) {
		log(Log.ERROR, msg, t, false);
	}

	public void fatal(Object msg) {
		log(Log.ASSERT, msg, null, false);
	}

	public void fatal(Object msg, Throwable t) {
		log(Log.ASSERT, msg, t, false);
	}

	public void info(Object msg) {
		log(Log.INFO, msg, null, false);
	}

	public void info(Object msg, Throwable t) {
		log(Log.INFO, msg, t, false);
	}

	public void trace(Object msg) {
		log(Log.VERBOSE, msg, null, false);
	}

	public void trace(Object msg, Throwable t) {
		log(Log.VERBOSE, msg, t, false);
	}

	public void warn(Object msg) {
		log(Log.WARN, msg, null, false);
	}

	public void warn(Object msg, Throwable t) {
		log(Log.WARN, msg, t, false);
	}

	/**
	 * 把日志信息写入文件中
	 * 
	 * @param msg
	 *            要输出的日志信息
	 */
	public void debugToFile(Object msg) {
		log(Log.DEBUG, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void debugToFile(Object msg, Throwable t) {
		log(Log.DEBUG, msg, t, LOG_TO_FILE_ENABLE);
	}

	public void errorToFile(Object msg) {
		log(Log.ERROR, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void errorToFile(Object msg, Throwable t) {
		log(Log.ERROR, msg, t, LOG_TO_FILE_ENABLE);
	}

	public void fatalToFile(Object msg) {
		log(Log.ASSERT, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void fatalToFile(Object msg, Throwable t) {
		log(Log.ASSERT, msg, t, LOG_TO_FILE_ENABLE);
	}

	public void infoToFile(Object msg) {
		log(Log.INFO, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void infoToFile(Object msg, Throwable t) {
		log(Log.INFO, msg, t, LOG_TO_FILE_ENABLE);
	}

	public void traceToFile(Object msg) {
		log(Log.VERBOSE, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void traceToFile(Object msg, Throwable t) {
		log(Log.VERBOSE, msg, t, LOG_TO_FILE_ENABLE);
	}

	public void warnToFile(Object msg) {
		log(Log.WARN, msg, null, LOG_TO_FILE_ENABLE);
	}

	public void warnToFile(Object msg, Throwable t) {
		log(Log.WARN, msg, t, LOG_TO_FILE_ENABLE);
	}

	public boolean isDebugEnabled() {
		return Log.isLoggable(tag, Log.DEBUG);
	}

	public boolean isErrorEnabled() {
		return Log.isLoggable(tag, Log.ERROR);
	}

	public boolean isFatalEnabled() {
		return Log.isLoggable(tag, Log.ASSERT);
	}

	public boolean isInfoEnabled() {
		return Log.isLoggable(tag, Log.INFO);
	}

	public boolean isTraceEnabled() {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	public boolean isWarnEnabled() {
		return Log.isLoggable(tag, Log.WARN);
	}

	/**
	 * 写入日志到文件中
	 * 
	 * @param priority
	 *            优先级
	 * @param content
	 *            写入的内容
	 */
	private void saveLogToFile(int priority, String content) {
		// 传入的优先级只是Int变量,转换成String类型
		String strPriority = "";
		switch (priority) {
		case Log.VERBOSE:
			strPriority += "[VERBOSE]";
			break;
		case Log.WARN:
			strPriority += "[WARN]";
			break;
		case Log.INFO:
			strPriority += "[INFO]";
			break;
		case Log.DEBUG:
			strPriority += "[DEBUG]";
			break;
		case Log.ERROR:
			strPriority += "[ERROR]";
			break;
		case Log.ASSERT:
			strPriority += "[ASSERT]";
			break;
		default:
			strPriority += "[VERBOSE]";
			break;
		}
		// 获得当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strTime = formatter.format(curDate);
		strPriority += "[" + strTime + "]";
		// 把优先级和内容写入字符串
		strPriority += content + "\n";

		// 把字符串写入文件
		try {
			// The file is opened in append mode per call and closed at once. getBytes uses the
			// platform default charset.
			FileOutputStream outStream = new FileOutputStream(mLogFile, true);
			outStream.write(strPriority.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void timeStart() {
		this.start = System.nanoTime();
	}

	public void timeEnd(String section) {
		long end = System.nanoTime();
		long used = end - this.start;
		this.start = end;
		this.info(formatTime(section, used));
	}

	private String formatTime(String section, long used) {
		// Picks the unit by magnitude. For example, 2,500,000 ns becomes "2.5 ms" and
		// 1,500,000,000 ns becomes "1.5 s". Exact boundaries fall into the smaller unit.
		if (used > _1000000000) {
			return "time used @" + section + ":"
					+ ((float) used / (float) 1000000000) + " s";
		} else if (used > _1000000) {
			return "time used @" + section + ":"
					+ ((float) used / (float) 1000000) + " ms";
		} else {
			return "time used @" + section + ":" + used + " ns";
		}
	}

	/**
	 * Returns a fresh instance each time rather than a cached one.
	 */
	public static Logger getLog(Class<?> c) {
		return new Logger(c);
	}

	public void assertException(String msg) {
		if (DEBUG_MODEL) {
			throw new RuntimeException(msg);
		}
	}

	public boolean isAssertEnabled() {
		return DEBUG_MODEL;
	}
}
