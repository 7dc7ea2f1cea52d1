/*
 * Bridges java.util.logging to Android's Log: each level method logs on a named JUL Logger, and a
 * private Handler maps the record's Level to an Android priority and prints it under a changeable
 * tag. The constructor detaches parent handlers, opens all levels, registers the logger with the
 * LogManager and attaches its handler unless that handler is already present. Because
 * Logger.getLogger returns the same logger for the same name, instances share one Logger.
 */
package com.telneria.base.lib.core.log;

import android.util.Log;

import com.telneria.base.lib.core.interfaces.ILogger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Create a new {@link Logger} instance using Java util logging. Logs will be sent to the
 * String {@code tag} using {@link Log}.
 *
 * <p>The logger will be visible by getting the logger with the name obtained by
 * {@link #getLoggerName}.
 */
class LoggerImpl implements ILogger{

    private final Logger logger;

    private final LogHandler logHandler = new LogHandler();

    LoggerImpl(String tag) {
        logger = Logger.getLogger(getLoggerName());
        // Without this, records would also go to parent loggers' handlers and be printed again.
        logger.setUseParentHandlers(false);
        // Logger and handler both accept every level, so filtering is left to LogClient's enable
        // flag.
        logger.setLevel(Level.ALL);

        logHandler.setLevel(Level.ALL);
        logHandler.tag = tag;

        LogManager.getLogManager().addLogger(logger);

        addHandler(logger, logHandler);
    }

    @Override
    public void setLoggerTag(String loggerTag) {
        this.logHandler.tag = loggerTag;
    }

    @Override
    public void c(String msg) {
        // FINEST, like FINE in v(), becomes Log.VERBOSE in LogHandler.
        logger.log(Level.FINEST, msg);
    }

    @Override
    public void v(String msg) {
        logger.log(Level.FINE, msg);
    }

    @Override
    public void d(String msg) {
        // CONFIG is the level LogHandler maps to Log.DEBUG.
        logger.log(Level.CONFIG, msg);
    }

    @Override
    public void i(String msg) {
        logger.log(Level.INFO, msg);
    }

    @Override
    public void w(String msg) {
        logger.log(Level.WARNING, msg);
    }

    @Override
    public void e(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    private static void addHandler(Logger logger, Handler handler) {
        Handler[] handlers = logger.getHandlers();
        for (Handler existing : handlers) {
            // Handler does not override equals, so this is an identity check against the same
            // handler object.
            if (existing.equals(handler)) {
                // Already registered.
                return;
            }
        }
        logger.addHandler(handler);
    }

    /**
     * Returns the Java logger name.
     */
    public static String getLoggerName() {
        return "com.telneria.Logger";
    }

    /**
     * Level to Android log level mapper.
     */
    private static final class LogHandler extends Handler {

        /**
         * Not final: setLoggerTag rewrites it, changing the tag of every later message.
         */
        private String tag;

        private static final Map<Level, Integer> LEVEL_TO_LOG = new HashMap<>(7);

        static {
            LEVEL_TO_LOG.put(Level.SEVERE, Log.ERROR);
            LEVEL_TO_LOG.put(Level.WARNING, Log.WARN);
            LEVEL_TO_LOG.put(Level.INFO, Log.INFO);
            LEVEL_TO_LOG.put(Level.CONFIG, Log.DEBUG);
            LEVEL_TO_LOG.put(Level.FINEST, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINER, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINE, Log.VERBOSE);
        }

        @Override
        public void close() {
        }

        @Override
        public void flush() {
        }

        @Override
        public void publish(LogRecord record) {
            if (isLoggable(record)) {
                // Levels outside the map, such as ALL, OFF or custom levels, fall back to VERBOSE.
                int level =
                        (LEVEL_TO_LOG.containsKey(record.getLevel()))
                                ? LEVEL_TO_LOG.get(record.getLevel())
                                : Log.VERBOSE;
                // The raw message is used without parameter formatting; the newline separates it
                // from the stack trace when a throwable is attached.
                String logMessage = record.getMessage() + "\n";
                String fullMsg = record.getThrown() != null ? logMessage + Log.getStackTraceString(record.getThrown()) : logMessage;
                Log.println(level, tag, fullMsg);
            }
        }
    }
}
