/*
 * Provides one shared, lazily created instance. It reads unit.properties from the directory named
 * by the USER_CONF system property, passes the loaded configuration to a
 * PropertyFileUnitExtractor, and keeps the resulting map of unit types for getUnitTypes.
 */
package com.galvarex.alive.common.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class LoadDefaultUnits {

    private static final Logger logger = Logger.getLogger(LoadDefaultUnits.class.getName());

    public interface UnitNames{
    	String PERCENT_UNIT = "percent";
    	String DAY_UNIT = "day";
    	String TIME_MS_UNIT = "msec";
    }
    
    /**
     * This map is filled once, by the constructor; if loading fails, it stays empty.
     */
    private final Map<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>> unitTypes = new HashMap<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>>();

    private static LoadDefaultUnits instance = null;

    private LoadDefaultUnits() {
        loadProperties();
    }

    /**
     * Any exception is logged and swallowed, and the method then returns false; the constructor
     * ignores this return value. If USER_CONF is unset, the built path starts with the text
     * "null".
     */
    private boolean loadProperties() {
        boolean returnValue = false;
        
        try {
            String fileName = System.getProperty("USER_CONF") + File.separator + "unit.properties";
            File file = new File(fileName);
            PropertiesConfiguration props = new PropertiesConfiguration();
            props.load(file);
            
            IUnitExtractor extractor = getUnitExtractor();
            unitTypes.putAll(extractor.extractUnits(props));
            returnValue = true;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        
        return returnValue;
    }
    
    @SuppressWarnings("rawtypes")
	private IUnitExtractor getUnitExtractor(){
    	return new PropertyFileUnitExtractor();
    }

    /**
     * The instance is checked both before and after taking the class lock, so only the first
     * caller constructs it and later calls skip the lock.
     */
    public static LoadDefaultUnits getInstance() {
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
     * Returns the field itself rather than a copy, so a change made through it is seen by every
     * caller.
     */
    public Map<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>> getUnitTypes() {
        return unitTypes;
    }


}
