package com.beldaren.jdlviewer.util;

/**
 * The viewer's log. Levels: 1 debug, 2 info, 3 warn, 4 error (the default), 5 fatal;
 * a message is written when its level is at or above the log level. This base class
 * writes to System.err; <code>ClientFileLog</code> writes to a file.
 */
public class ClientLog {
  private static final String[] LEVEL_NAMES = {"debug", "info", "warn", "error", "fatal"};

  private static ClientLog clientLog = new ClientLog();

  protected boolean versionLogged = false;
  private int logLevel = 4;

  public static ClientLog getInstance() {
    return clientLog;
  }

  public static void setClientLog(ClientLog log) {
    clientLog = log;
  }

  public void setLogLevel(int level) {
    logLevel = level;
  }

  /** Takes a level number or its name (debug, info, warn, error, fatal). */
  public void setLogLevel(String level) {
    for (int i = 0; i < LEVEL_NAMES.length; i++) {
      if (LEVEL_NAMES[i].equalsIgnoreCase(level.trim())) {
        setLogLevel(i + 1);
        return;
      }
    }
    try {
      setLogLevel(Integer.parseInt(level.trim()));
    } catch (NumberFormatException e) {
      setLogLevel(4);
    }
  }

  public boolean isLogLevel(int level) {
    return level >= logLevel;
  }

  public void debug(String message) {
    write(1, message);
  }

  public void debug(Throwable t) {
    write(1, String.valueOf(t));
  }

  public void info(String message) {
    write(2, message);
  }

  public void info(Throwable t) {
    write(2, String.valueOf(t));
  }

  public void warn(String message) {
    write(3, message);
  }

  public void warn(Throwable t) {
    write(3, String.valueOf(t));
  }

  public void error(String message) {
    write(4, message);
  }

  public void error(Throwable t) {
    write(4, String.valueOf(t));
  }

  public void fatal(String message) {
    write(5, message);
  }

  public void fatal(Throwable t) {
    write(5, String.valueOf(t));
  }

  public void stacktrace(Throwable t) {
    if (isLogLevel(4)) {
      java.io.StringWriter trace = new java.io.StringWriter();
      t.printStackTrace(new java.io.PrintWriter(trace));
      log(trace.toString());
    }
  }

  /** Logs, at debug level, the time an operation took since <code>start</code> (now when null). */
  public void loadTimeTest(String operation, java.util.Date start) {
    long began = start == null ? System.currentTimeMillis() : start.getTime();
    write(1, operation + " " + (System.currentTimeMillis() - began) + " ms");
  }

  private void write(int level, String message) {
    if (isLogLevel(level)) {
      log(LEVEL_NAMES[level - 1].toUpperCase() + " " + message);
    }
  }

  protected void log(String string) {
    System.err.println(string);
  }
}
