/*
 * Hands out log4j loggers that write each adapter instance's messages to its own file under the
 * adapters log folder of the ALIVE_BASE directory, while following the level of the matching
 * global logger. The constructor fetches a file appender from the nested cache, which creates at
 * most one appender per file path. getLogger then gets a logger whose name carries the instance
 * id, attaches that appender the first time, copies the global level and records the logger so
 * doOnChange can copy levels again later. If there is no appender, because an argument was null or
 * creation failed, getLogger returns ordinary global loggers instead.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Adapter Log4j logger factory
 */

public class AdapterLoggerFactory implements InstanceLoggerFactory {
    /**
     * Maps a global logger name to every instance logger that copies its level. Entries are only
     * ever added, and all access synchronizes on the map itself.
     */
    private static final Map<String, List<Logger>> adapterLoggers = new TreeMap<String, List<Logger>>();

    /**
     * Shares appenders so that every factory built for the same adapter name and instance id
     * writes to one file.
     */
    private static class FileAppenderFactory {
        /**
         * Keyed by the full log file path and guarded by synchronizing on the map.
         */
        private static final Map<String, Appender> appenders = new TreeMap<String, Appender>();
        /**
         * Computed once when the class loads. It ends with a separator so an adapter name can be
         * appended directly.
         */
        private final static String ADAPTERS_LOG = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log" + File.separator + "adapters" + File.separator;

        public static Appender getAppender(String adapterName, String instanceName, Integer instanceId) {
            // For adapter "Foo" and instance id 7 this gives the folder ADAPTERS_LOG + "Foo" and
            // the file Foo_7.log inside it.
            String folder = ADAPTERS_LOG + adapterName;
            // The log file is named after the adapter, not the instance
            String fileName = folder + File.separator + String.format("%s_%d.log", adapterName, instanceId);

            // The lock covers lookup, creation and insertion, so concurrent callers for one file
            // get the same appender.
            synchronized (appenders) {
                Appender appender = appenders.get(fileName);
                if (appender == null) {
                    try {
                        File f = new File(folder);
                        // When the folder cannot be created, nothing is cached and null is
                        // returned. A later call then tries again, and this factory's getLogger
                        // falls back to global loggers.
                        if (!f.exists() && !f.mkdirs()) {
                            String msg = String.format("Could not create folder '%s'.", folder);
                            Logger.getLogger(AdapterLoggerFactory.class).error(msg);
                        }
                        else {
                            appender = createFileAppender(fileName);
                            appenders.put(fileName, appender);
                        }
                    }
                    catch (Exception e) {
                        // Creation errors are logged rather than thrown, and the null result makes
                        // getLogger return ordinary loggers.
                        String msg = String.format("Could not create appender for the file '%s': %s", fileName, e.getMessage());
                        Logger.getLogger(AdapterLoggerFactory.class).error(msg);
                    }
                }
                return appender;
            }
        }

        /**
         * Copies the root logger's setup. The first FileAppender there whose class offers a
         * (Layout, String) or (Layout, String, String) constructor is instantiated anew for the
         * given file, so adapter logs use the same appender kind as the root logger.
         */
        @SuppressWarnings("unchecked")
        private static Appender createFileAppender(String fileName) throws Exception {
            PatternLayout l = new PatternLayout("%d{ISO8601} %-5p [%t] %c.%M - %m%n");
            FileAppender result = null;
            // Create a new appender of the same class as a file appender of the root logger
            for (Enumeration en = Logger.getRootLogger().getAllAppenders(); result == null && en.hasMoreElements();) {
                Object o = en.nextElement();
                if (o instanceof FileAppender) {
                    try {
                        // Reflection failures are swallowed so that the next constructor shape, or
                        // the next root appender, can be tried.
                        Constructor constr = o.getClass().getConstructor(new Class[] { Layout.class, String.class });
                        result = (FileAppender)constr.newInstance(new Object[] { l, fileName });
                    }
                    catch (Exception ee) {
                    }
                    // Fall back to a constructor taking a date pattern
                    if (result == null) {
                        try {
                            Constructor constr = o.getClass().getConstructor(new Class[] { Layout.class, String.class, String.class });
                            result = (FileAppender)constr.newInstance(new Object[] { l, fileName, "'.'yyyy-MM-dd'.log'" });
                        }
                        catch (Exception ee) {
                        }
                    }
                }
            }
            if (result == null) {
                // Reached when the root logger has no FileAppender or none could be built this
                // way. getAppender catches it.
                throw new Exception("No file appender found in root logger.");
            }
            // Enable UTF-8
            result.setEncoding(StandardCharsets.UTF_8.name());
            // activateOptions applies the options set on the appender, so it must come after
            // setEncoding.
            result.activateOptions();

            return result;
        }

        public static Collection<Appender> getAllAppenders() {
            synchronized (appenders) {
                // A copy is returned so callers can iterate without holding the lock.
                return new ArrayList<Appender>(appenders.values());
            }
        }
    }

    /**
     * Logger type produced through makeNewLoggerInstance. The volatile flag lets getLogger skip
     * the lock once the logger is set up.
     */
    public static class AdapterLogger extends Logger {
        volatile boolean noAppender = true;

        public AdapterLogger(String name) {
            super(name);
        }
    }

    /**
     * Both fields are set together or both left null.
     */
    private final Appender appender;
    private final Integer instanceId;

    public AdapterLoggerFactory() {
        this(null, null, null);
    }

    public AdapterLoggerFactory(String adapterName, String instanceName, Integer instanceId) {
        if (adapterName != null && instanceName != null && instanceId != null) {
            appender = FileAppenderFactory.getAppender(adapterName, instanceName, instanceId);
            this.instanceId = instanceId;
        }
        else {
            appender = null;
            this.instanceId = null;
        }
    }

    /**
     * log4j calls this when getLogger is asked for a name that has no logger yet, so loggers
     * created through this factory are AdapterLogger instances.
     */
    public Logger makeNewLoggerInstance(String name) {
        return new AdapterLogger(name);
    }

    @Override
    public Logger getLogger(Class<?> classObj) {
        return getLogger(classObj.getName());
    }

    @Override
    public Logger getLogger(String loggerName) {
        if (appender == null) {
            return Logger.getLogger(loggerName);
        }

        // With instance id 7 and name "a.B" the logger is named "(7) a.B". log4j keeps it by name,
        // so later calls return the same object.
        AdapterLogger logger = (AdapterLogger)Logger.getLogger("(" + instanceId + ") " + loggerName, this);
        // Checked again under the lock so that the appender is attached and the logger registered
        // only once, even when threads race.
        if (logger.noAppender) {
            synchronized (logger) {
                if (logger.noAppender) {
                    // Starts with the effective level of the global logger of the plain name.
                    // doOnChange repeats this copy later.
                    logger.setLevel(Logger.getLogger(loggerName).getEffectiveLevel());
                    logger.addAppender(appender);
                    logger.noAppender = false;
                    // Registered under the plain name, which doOnChange uses to look up the global
                    // level.
                    addLogger(loggerName, logger);
                }
            }
        }

        return logger;
    }

    public static Collection<Appender> getAllAppenders() {
        return FileAppenderFactory.getAllAppenders();
    }
    
    // Update log level according to changes in the global logger
    public static void doOnChange() {
        // Holding the lock keeps addLogger from changing the map during the walk.
        synchronized (adapterLoggers) {
            for (Map.Entry<String, List<Logger>> entry : adapterLoggers.entrySet()) {
                Level level = Logger.getLogger(entry.getKey()).getEffectiveLevel();
                for (Logger logger : entry.getValue()) {
                    logger.setLevel(level);
                }
            }
        }
    }

    private static void addLogger(String loggerName, AdapterLogger logger) {
        synchronized (adapterLoggers) {
            // One plain name can collect loggers of several instances, for example "(7) a.B" and
            // "(8) a.B" under "a.B".
            List<Logger> loggers = adapterLoggers.get(loggerName);
            if (loggers == null) {
                loggers = new LinkedList<Logger>();
                adapterLoggers.put(loggerName, loggers);
            }
            loggers.add(logger);
        }
    }
}
