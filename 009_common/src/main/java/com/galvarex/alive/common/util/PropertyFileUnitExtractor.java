/*
 * Turns properties of the form unitType.unit.namekey, with sibling conversionfactor and rank keys,
 * into a map from lower-cased unit type to a sorted set of unit definitions; LoadDefaultUnits uses
 * it to read unit.properties. Each namekey property drives one definition, a bad entry is logged
 * and skipped, and any other failure ends the scan but still returns what was collected.
 */
package com.galvarex.alive.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extracts unit definitions from a {@link PropertiesConfiguration}.
 */
@Deprecated
public class PropertyFileUnitExtractor implements IUnitExtractor<PropertiesConfiguration>{

	/** The Constant NAMEKEY. */
	private static final String NAMEKEY = "namekey";
	
	/** The Constant RANK. */
	private static final String RANK = "rank";
	
	/** The Constant CONVERSIONFACTOR. */
	private static final String CONVERSIONFACTOR = "conversionfactor";
	
	/** The logger. */
	private Logger logger = LogManager.getLogger(PropertyFileUnitExtractor.class);
	
	@Override
	public Map<String, TreeSet<UnitDefinitionContainer>> extractUnits(PropertiesConfiguration props) {
		Map<String, TreeSet<UnitDefinitionContainer>> unitTypeMapList = new HashMap<String, TreeSet<UnitDefinitionContainer>>(); 
		try {
            Iterator<String> it = props.getKeys();
            while (it.hasNext() ) {
            	String key = (String)it.next().toString();
            	// Only keys ending in namekey start a definition; the conversionfactor and rank
            	// keys are read from here and not on their own.
            	if(key.endsWith(NAMEKEY)) {
            		String [] components = key.split("\\.");
            		if(components == null || components.length != 3) {
            			logger.error(String.format("Ignoring the unit key %s. Format of the property is not unitType.unitDenomination.namekey",key));
            			continue;
            		}
            		String currentUnitType = components[0];
            		String currentUnitTypeLC = components[0].toLowerCase();
            		if(!unitTypeMapList.containsKey(currentUnitTypeLC)) {
            			// The set is created before the values are read, so a type whose every
            			// unit fails still appears with an empty set.
            			unitTypeMapList.put(currentUnitTypeLC, new TreeSet<UnitDefinitionContainer>());
            		}
            		try {
            			String unitId = components[1];
            			// A missing or non-integer value makes getInt throw, which the catch below
            			// logs before going on to the next key.
            			int unitNameKey = props.getInt(key);
            			// The sibling keys use the original case of type and unit, while the
            			// stored names are lower-cased; for example Time.Sec.namekey=12,
            			// Time.Sec.conversionfactor=1000 and Time.Sec.rank=2 give key "time" with
            			// a definition of "sec", 12, 1000, 2.
            			int conversionFactor = props.getInt(currentUnitType+"."+unitId+"."+CONVERSIONFACTOR);
            			int rank = props.getInt(currentUnitType+"."+unitId+"."+RANK);
            			UnitDefinitionContainer value = new UnitDefinitionContainer(unitId.toLowerCase(), unitNameKey, conversionFactor, rank);
            			unitTypeMapList.get(currentUnitTypeLC).add(value);
                        logger.info(String.format("Object Extracted : UnitType= %s , Unit Definition=%s", currentUnitType,value.toString()) );
            			
            		}catch(Exception e) {
            			logger.error(String.format("Error extracting Unit definition for the property %s. Error Message : %s", key,e.getMessage()) );
            			continue;
            		}
            		
            	}
            }	
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
		return unitTypeMapList;
	}

		

}
