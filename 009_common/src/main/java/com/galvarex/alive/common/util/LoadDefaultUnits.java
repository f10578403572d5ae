package com.galvarex.alive.common.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the contents of the unit.properties file.
 */

public class LoadDefaultUnits {

	/** The logger instance. */
	private static final Logger logger = LogManager.getLogger(LoadDefaultUnits.class.getName());
	
	/** The units. */
	private final Map<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>> unitTypes = new HashMap<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>>(); 

	/** The one and only singleton instance of this class. */
	private static LoadDefaultUnits instance = null;
	
	/**
     * Constructs the load default units instance object.
     * Private constructor. Create instances through the {@link #getInstance()} interface.
     */
    private LoadDefaultUnits() {
        // Units are loaded once, here. A failure is only logged and leaves unitTypes empty for the
        // life of the singleton.
        loadProperties();
    }

    /**
     * Loads the properties.
     *
     * @return true, if successful
     */
    private boolean loadProperties() {
    	boolean returnValue = false;
    	try {
    		// If USER_CONF is unset, string concatenation makes the path begin with "null".
    		String fileName = System.getProperty("USER_CONF") + File.separator + "unit.properties";
        	File file = new File(fileName);
            PropertiesConfiguration props = new PropertiesConfiguration();
            props.load(file);    		
            // The result is keyed by lowercase unit type, each mapped to a sorted set of unit
            // definitions.
            unitTypes.putAll(getUnitExtractor().extractUnits(props));
            returnValue = true;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
           
        }
        return returnValue;
    }

    /**
     * Gets the unit extractor.
     *
     * @return the unit extractor
     */
    private IUnitExtractor getUnitExtractor() {
    	// A new extractor is created per call. This one reads PropertiesConfiguration, which
    	// matches the props loaded above.
    	return new PropertyFileUnitExtractor();
    }
    
    /**
     * Provides a single instance of this class. The instantiation occurs at the time of
     * initial access to this method.
     *
     * @return The singleton instance of this class.
     */
    public static LoadDefaultUnits getInstance() {
        // The second check inside the lock stops two racing first callers from both constructing
        // and loading the file.
        if (instance == null) {
            synchronized (LoadDefaultUnits.class) {
                if (instance == null) {
                	instance = new LoadDefaultUnits();
                }
            }
        }
        return instance;
    }

	/**
	 * Gets the unit types.
	 *
	 * @return the unit types
	 */
	public Map<String,TreeSet<IUnitExtractor.UnitDefinitionContainer>> getUnitTypes() {
		// Returns the live map, not a copy, so changes made by a caller are seen by every user of
		// the singleton.
		return unitTypes;
	}
	
	/**
	 * All names are lowercase, matching the lowercased unit ids the extractors store.
	 */
	public interface UnitNames {
		public static final String PERCENT_UNIT = "percent";
		public static final String DAY_UNIT = "day";
		public static final String TIME_MS_UNIT = "msec";
		public static final String TIME_S_UNIT = "sec";
		public static final String EMPTY_UNIT = "none";
		public static final String MB_UNIT = "mb";
	}
	
}
