package com.qw.flutter.xlog;

/**
 * Where XLogWrapper writes its log file. A null config, or a null field, takes the defaults.
 */
public class XLogConfig {
    /**
     * Folder of the log file; by default the app's files dir + "/xlog".
     */
    public String logDir;
    /**
     * File name without ".log".
     */
    public String namePrefix = "tgame";
}
