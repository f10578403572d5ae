/*
 * Creates one rolling log file per adapter instance and hands out loggers that write to it. The
 * constructor asks the nested factory for an appender keyed by adapter name and instance id. The
 * factory builds each appender once, modelled on the first rolling file appender of the root
 * logger, and takes size limits, backup count and logger levels from the adapter's
 * logging.properties. getLogger returns loggers whose names carry the instance id as a prefix; on
 * first use it attaches the shared appender and records a copy of the logger config under the
 * plain name. doOnChange later replays those records, and both static maps are guarded by
 * synchronizing on the map itself.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public final class AdapterLoggerFactoryImpl implements AdapterLoggerFactory {
    /**
     * Keyed by plain logger name, without the instance prefix. Each list collects the private
     * LoggerConfig copies made by getLogger across all factory instances, so that doOnChange can
     * replay them.
     */
    private final static Map<String, List<LoggerConfig>> adapterLoggers = new TreeMap<>();
    private final static org.apache.logging.log4j.Logger logger = LogManager.getLogger(AdapterLoggerFactoryImpl.class);

    /**
     * Shared file appender for this adapter instance. It is null when any constructor argument was
     * null or the appender could not be built, and then getLogger falls back to plain Log4j
     * loggers.
     */
    private final Appender appender;
    private final Integer instanceId;

    private static class FileAppenderFactory {
        /**
         * Cache of built appenders keyed by full log file path, so factories for the same adapter
         * name and instance id share one appender.
         */
        private static final Map<String, Appender> appenders = new TreeMap<>();

        /**
         * Base log folder, resolved once at class load. An adapter named Foo with instance 7 logs
         * to this folder plus Foo/Foo_7.log.
         */
        private static final String ADAPTERS_LOG = System.getProperty("ALIVE_BASE") + File.separator +
                "user" + File.separator + "log" + File.separator + "adapters" + File.separator;

        private static final String ADAPTER_HOME = System.getProperty("ADAPTER_HOME");
        private static final String LOGGING_PROPERTIES = "logging.properties";

        private static final int DEFAULT_MAX_FILE_SIZE = 10*1024*1024; // 10MB
        private static final int DEFAULT_MAX_BACKUP_INDEX = 1;

        private static final String MAX_FILE_SIZE_PROPERTY = "MaxFileSize";
        private static final String MAX_BACKUP_INDEX_PROPERTY = "MaxBackupIndex";

        /**
         * Matches digits immediately followed by GB, MB or KB in any case, so "10 MB" with a space
         * does not match.
         */
        private final static Pattern sizePattern = Pattern.compile("([\\d]+)([GMK]B)", Pattern.CASE_INSENSITIVE);

        /**
         * Returns the cached appender or builds a new one after creating the adapter's folder. On
         * a folder or build failure the error is logged, nothing is cached and null is returned,
         * so a later call tries again.
         */
        static Appender getAppender(String adapterName, Integer instanceId) {
            final String folderPath = ADAPTERS_LOG + adapterName;
            final String filePath = folderPath + File.separator + String.format("%s_%d.log", adapterName, instanceId);

            Appender appender;

            // The lock is held while building, so two threads cannot create two appenders for the
            // same file.
            synchronized (appenders) {
                appender = appenders.get(filePath);
                if (appender == null) {
                    try {
                        File f = new File(folderPath);
                        if (!f.exists() && !f.mkdirs()) {
                            final String msg = String.format("Could not create folder '%s'.", folderPath);
                            logger.error(msg);
                        } else {
                            appender = createFileAppender(filePath);
                            appenders.put(filePath, appender);
                        }
                    } catch (Exception e) {
                        final String msg = String.format("Could not create appender for the file '%s': %s",
                                filePath, e.getMessage());
                        logger.error(msg);
                    }
                }
            }

            return appender;
        }

        /**
         * Takes the first RollingFileAppender among the root logger's appenders, reuses its name,
         * and applies limits from logging.properties, defaulting to 10 MB per file and one backup.
         * Throws IllegalStateException when the root logger has no rolling file appender, and
         * getAppender catches it.
         */
        private static Appender createFileAppender(String filePath) {
            // Writes UTC timestamps with offset, the level padded to five characters, the thread,
            // the logger name and the method.
            PatternLayout layout = PatternLayout.newBuilder()
                    .withPattern("%d{ISO8601_OFFSET_DATE_TIME_HHMM}{UTC} %-5p [%t] %c.%M - %m%n")
                    .withCharset(StandardCharsets.UTF_8)
                    .build();

            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();

            Map<String, Appender> rootAppenders = config.getRootLogger().getAppenders();
            AbstractAppender appender = null;

            Iterator<Map.Entry<String, Appender>> entries = rootAppenders.entrySet().iterator();

            // The loop stops after the first rolling file appender, because appender becomes
            // non-null.
            while (appender == null && entries.hasNext()) {
                Map.Entry<String,Appender> entry = entries.next();
                Object candidate = entry.getValue();

                if (candidate instanceof  RollingFileAppender) {
                    long maxFileSize = DEFAULT_MAX_FILE_SIZE;
                    int maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;

                    // get the path to the logging.properties file
                    String loggingPropertiesPath = getPropertiesFilePath();
                    Properties loggingProperties = null;
                    logger.info("loggingPropertiesPath is: " +  loggingPropertiesPath);

                    if (loggingPropertiesPath != null) {
                        File loggingPropertiesFile = new File(loggingPropertiesPath);

                        // read the properties from logging.properties file
                        if (loggingPropertiesFile.exists()) {
                            try {
                                loggingProperties = new Properties();
                                try (FileInputStream in = new FileInputStream(loggingPropertiesFile)) {
                                    loggingProperties.load(in);
                                }

                                // extract MaxFileSize and MaxBackupIndex properties
                                String maxSizeString = loggingProperties.getProperty(MAX_FILE_SIZE_PROPERTY);
                                // MaxFileSize is removed so that the remaining entries can be read
                                // as logger-name to level pairs below.
                                loggingProperties.remove(MAX_FILE_SIZE_PROPERTY);

                                if (logger.isDebugEnabled()) {
                                    logger.debug("MaxFileSize is : " + maxSizeString);
                                }

                                try {
                                   // On a null or unparsable value, the ParseException is logged
                                   // and maxFileSize keeps the 10 MB default.
                                   maxFileSize =  parseSize(maxSizeString);
                                } catch (ParseException ex) {
                                    logger.error(ex);
                                }

                                try {
                                    // A missing property also makes parseInt throw
                                    // NumberFormatException, so both an absent and a malformed
                                    // value fall back to one backup.
                                    maxBackupIndex = Integer.parseInt(loggingProperties.getProperty(MAX_BACKUP_INDEX_PROPERTY));
                                    loggingProperties.remove(MAX_BACKUP_INDEX_PROPERTY);
                                } catch (NumberFormatException e) {
                                    maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;
                                }

                                if (logger.isDebugEnabled()) {
                                    logger.debug("MaxBackupIndex is : " + maxBackupIndex);
                                }
                            } catch (IOException e) {
                                logger.warn("Unable to read properties from " +  loggingPropertiesFile);
                            }
                        } else {
                            logger.info(loggingPropertiesPath + " file not found. Default values will be applied.");
                        }
                    }

                    // set loggers values from the logging.properties
                    if (loggingProperties != null) {
                        // Each remaining property is read as logger name = level, and
                        // Level.toLevel yields DEBUG for a level name it does not recognise.
                        loggingProperties.forEach((key, value) -> {

                            String loggerName = key.toString();
                            Level newLevel = Level.toLevel(value.toString());

                            LoggerConfig loggerConfig = config.getLoggerConfig(loggerName);
                            // getLoggerConfig returns the nearest ancestor config when no exact
                            // one exists. The name check keeps the parent's level unchanged, and
                            // otherwise a new non-additive logger is added.
                            if(loggerConfig != null && loggerConfig.getName().equals(loggerName)) {
                                loggerConfig.setLevel(newLevel);
                            }else {
                                loggerConfig = new LoggerConfig(loggerName, newLevel, false);
                                config.addLogger(loggerName, loggerConfig);
                            }
                        });

                        // Pushes the changed levels to the live loggers.
                        ctx.updateLoggers();
                    }

                    // Keeps at most maxBackupIndex rolled files named filePath.1, .2 and so on;
                    // the "min" index puts the newest backup at .1.
                    DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder()
                            .withMax(String.valueOf(maxBackupIndex))
                            .withFileIndex("min")
                            .build();

                    // maxFileSize is passed as a plain byte count, for example "10485760" for the
                    // default.
                    TriggeringPolicy policy = SizeBasedTriggeringPolicy.createPolicy(String.valueOf(maxFileSize));

                    appender = RollingFileAppender.newBuilder()
                            .setName(((RollingFileAppender) candidate).getName())
                            .setLayout(layout)
                            .withFileName(filePath)
                            .withFilePattern(filePath + ".%i")
                            .withPolicy(policy)
                            .withStrategy(strategy)
                            .build();

                    // Started here so that it accepts events as soon as it is attached to loggers.
                    appender.start();
                }
            }

            if (appender == null) {
                throw new IllegalStateException("No file appender found in root logger.");
            }

            return appender;
        }

        // parsing Max file size
        private static long parseSize(String maxSizeString) throws ParseException {
            // Turns a size such as "20MB" into bytes. The switch falls through on purpose, so GB
            // multiplies by 1024 three times, MB twice and KB once. For "20MB", number is 20,
            // scale is 1048576 and the result is 20971520. find accepts the size anywhere in the
            // trimmed string, and null or unmatched input throws ParseException.
            if (maxSizeString == null)  {
                throw new ParseException("maxSizeString value is null.", 0);
            }
            Matcher matcher = sizePattern.matcher(maxSizeString.trim());
            if ( matcher.find()) {
                long number = Long.parseLong(matcher.group(1));
                int scale = 1;
                switch (matcher.group(2).toUpperCase()) {
                    case "GB":
                        scale *= 1024;
                    case "MB":
                        scale *= 1024;
                    case "KB":
                        scale *= 1024;
                        break;
                    default:
                        throw new ParseException("Unknown scale is found", 0);
                }
                // scale stays within int even for GB (1073741824), and multiplying it by the long
                // number yields a long.
                return scale * number;
            } else {
                throw new ParseException("Unable to parse " + maxSizeString, 0);
            }
        }

        /**
         * Takes the URL with the shortest path from the context class loader as the adapter jar;
         * its name without ".jar" names the folder under ADAPTER_HOME. So /x/MyAdapter.jar gives
         * ADAPTER_HOME/MyAdapter/conf/logging.properties. Returns null when the loader is not a
         * URLClassLoader, has no URLs, the URL cannot become a URI, or the chosen file is not a
         * .jar.
         */
        private static String getPropertiesFilePath() {
            ClassLoader contextClassLoader =  Thread.currentThread().getContextClassLoader();
            if (contextClassLoader instanceof URLClassLoader) {
                URLClassLoader urlContextClassLoader = (URLClassLoader) contextClassLoader;
                URL[] jarFiles = urlContextClassLoader.getURLs();

                if (jarFiles != null && jarFiles.length != 0) {
                    // search for the shortest URL one by one
                    URL adapterJarURL = jarFiles[0];
                    for (int i = 1; i < jarFiles.length; i++) {
                        URL jarFile = jarFiles[i];
                        // The strict comparison keeps the earliest URL when two paths have the
                        // same length.
                        if (jarFile.getPath().length() < adapterJarURL.getPath().length()) {
                            adapterJarURL = jarFile;
                        }
                    }

                    File adapterJarFile;
                    try {
                        // toURI() converts the URL to the unescaped form.
                        adapterJarFile = new File(adapterJarURL.toURI());
                    } catch (URISyntaxException e) {
                        logger.error("Unable to convert adapterJarURL to URI", e);
                        return  null;
                    }
                    String adapterJarName = adapterJarFile.getName();
                    if (adapterJarName.endsWith(".jar")) {
                        String adapterFolderName = adapterJarName.substring(0,adapterJarName.length()-4);
                        return ADAPTER_HOME + File.separator + adapterFolderName + File.separator
                                + "conf" + File.separator + LOGGING_PROPERTIES;
                    }
                }
            }

            return  null;
        }

        /**
         * Returns a copy taken under the lock, so callers can iterate over it while other threads
         * add appenders.
         */
        static Collection<Appender> getAllAppenders() {
            synchronized (appenders) {
                return new ArrayList<>(appenders.values());
            }
        }
    }

    /**
     * With no adapter appender, every logger this factory returns is a plain Log4j logger.
     */
    AdapterLoggerFactoryImpl() {
        this(null, null, null);
    }

    /**
     * All three arguments must be non-null to get a file appender; instanceName is only checked,
     * never stored.
     */
    AdapterLoggerFactoryImpl(String adapterName, String instanceName, Integer instanceId) {
        if (adapterName == null || instanceName == null || instanceId == null) {
            this.appender = null;
            this.instanceId = null;
        } else {
            this.appender = FileAppenderFactory.getAppender(adapterName, instanceId);
            this.instanceId = instanceId;
        }
    }

    /**
     * Delegates using the class's fully qualified name.
     */
    @Override
    public Logger getLogger(Class<?> cls) {
        // create Logger object
        return getLogger(cls.getName());
    }


    /**
     * Returns a logger named "(instanceId) name", for example "(7) com.x.Foo". On the first
     * request for that name it attaches the adapter appender and copies the level of the plain
     * "com.x.Foo" logger. It also records a private copy of the resulting config under the plain
     * name, and the noAppender flag skips this setup on later calls.
     */
    @Override
      public Logger getLogger(String name) {
        if (appender == null) {
            // In case no adapter appender is available, the standard Logger is used.
            return new Logger(org.apache.logging.log4j.LogManager.getLogger(name));
        }

        // The cast relies on the logger context creating AdapterLogger instances.
        AdapterLogger adapterLogger = (AdapterLogger) org.apache.logging.log4j.LogManager.getLogger("(" + instanceId + ") " + name);

        if (adapterLogger.noAppender) {
            synchronized (adapterLogger) {
                final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);

                adapterLogger.addAppender(appender);

                LoggerConfig loggerConfig = ctx.getConfiguration().getLoggerConfig("(" + instanceId + ") " + name);
                // adds level from standard Log4J Logger
                loggerConfig.setLevel(ctx.getLogger(name).getLevel());
                // Snapshot of name, level, additivity and appenders, kept for doOnChange rather
                // than added to the configuration.
                LoggerConfig privateConfig = new LoggerConfig(loggerConfig.getName(), loggerConfig.getLevel(), loggerConfig.isAdditive());

                for(Map.Entry<String, Appender> entry : loggerConfig.getAppenders().entrySet()) {
                    privateConfig.addAppender(entry.getValue(), loggerConfig.getLevel(), null);
                }

                // Applies the level change to the live loggers before the flag is cleared.
                ctx.updateLoggers();

                adapterLogger.noAppender = false;

                addLogger(name, privateConfig);
            }
        }

        return new Logger(adapterLogger);
    }

    public static Collection<Appender> getAllAppenders() {
        return FileAppenderFactory.getAllAppenders();
    }

    /**
     * For each recorded private config, it reattaches the config's appenders to the prefixed
     * logger. It then sets that logger's level to the current level of the plain-named logger and
     * refreshes the live loggers after each appender. The adapterLoggers lock is held throughout,
     * so this never overlaps with addLogger.
     */
    public static void doOnChange() {
        synchronized (adapterLoggers) {
            // for each adapter ( log ) name
            for (Map.Entry<String, List<LoggerConfig>> entry : adapterLoggers.entrySet()) {
                // for each logger created by adapter
                for (LoggerConfig loggerConfig : entry.getValue()) {
                    Level level =  org.apache.logging.log4j.LogManager.getLogger(entry.getKey()).getLevel();

                    final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);

                    org.apache.logging.log4j.Logger namedLogger =  LogManager.getLogger(loggerConfig.getName());

                    for (Map.Entry<String, Appender> appenderEntry : loggerConfig.getAppenders().entrySet()) {
                        ctx.getConfiguration().addLoggerAppender(
                                (org.apache.logging.log4j.core.Logger) namedLogger,
                                appenderEntry.getValue());
                        // sets the adapter logger to the level of the logger with the same plain name
                        ctx.getConfiguration().getLoggerConfig(namedLogger.getName()).setLevel(level);

                        ctx.updateLoggers();
                    }
                }
            }
        }
    }

    /**
     * Appends under the plain name; each instance-prefixed logger adds one entry, so a name used
     * by several instances holds several configs.
     */
    private static void addLogger(String name, LoggerConfig loggerConfig) {
        synchronized (adapterLoggers) {
            List<LoggerConfig> loggers = adapterLoggers.computeIfAbsent(name, k -> new LinkedList<>());
            loggers.add(loggerConfig);
        }
    }
}
