/*
 * Copies a resource's identifiers and credential fields into two Properties tables with
 * upper-cased keys, once, in the constructor; entries with a null key or value are logged and
 * skipped. Getters upper-case the requested key, so lookups ignore case. They read either table
 * through shared private helpers, which return a String or parse it into an Integer, Boolean or
 * TimeZone. Each helper falls back to a default value when the entry is missing or cannot be read.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CredentialConfig;
import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * IdentifierCredentialProperties is a utility class to simplify retrieval of
 * identifiers and credentials of monitored resources.
 * 
 */
public class IdentifierCredentialProperties
{
    private final Logger logger;
    
    /**
     * Maps each upper-cased identifier key to its value; only the constructor fills these tables.
     */
    private final Properties idenProp = new Properties();
    private final Properties credProp = new Properties();

    /**
     * Create IdentifierCredentialProperties.  
     *
     * @param loggerFactory used to get logger.
     * @param resConf to read identifiers and credentials
     */
    public IdentifierCredentialProperties(InstanceLoggerFactory loggerFactory, ResourceConfig resConf)
    {
        logger = loggerFactory.getLogger (IdentifierCredentialProperties.class);
        
        // With a null resConf both tables stay empty, and every getter returns its default, or
        // null for the overloads without one.
        if (resConf != null)
        {
            // create idenProp
            for (ResourceIdentifierConfig iden : resConf.getResourceIdentifiers())
            {
                if (iden !=null && iden.getKey() != null && iden.getValue() != null)
                {
                    // Keys that match after upper-casing collide, and the later value wins.
                    idenProp.put(iden.getKey().toUpperCase(), iden.getValue());
                }
                else
                {
                    if (iden == null) {
                        // A null resource id prints as "null" through %d.
                        logger.error(String.format("Identifier of resource %d is null.", resConf.getResourceId()));
                    }
                    else {
                        logger.error(String.format("Wrong identifier is specified for resource %d: key=%s, value=%s",
                                                   resConf.getResourceId(), iden.getKey(), iden.getValue()));
                    }
                }
            }
            
            // create credProp
            CredentialConfig resCred = resConf.getResourceCredential();
            if (resCred != null) {
                for (CredentialFieldConfig credConf : resCred.getCredenialFields())
                {
                    if (credConf != null && credConf.getKey() != null && credConf.getValue() != null) {
                        // Uses the same upper-casing as identifiers, so getCredential lookups also
                        // ignore case.
                        credProp.put(credConf.getKey().toUpperCase(), credConf.getValue());
                    }
                    else {
                        if (credConf == null) {
                            logger.error(String.format("Credential of resource %d is null.", resConf.getResourceId()));
                        }
                        else {
                            // the credential value itself is never logged
                            logger.error(String.format("Wrong credential is specified for resource %d: key=%s, value=%s",
                                                       resConf.getResourceId(), credConf.getKey(),
                                                       credConf.getValue() == null ? null : "****"));
                        }
                    }
                }
            }
        }
    }
    
    public String getIdentifier(String key)
    {
        return getValue(idenProp, key, null);
    }

    public String getIdentifier(String key, String defaultValue)
    {
        return getValue(idenProp, key, defaultValue);
    }

    public Integer getIntIdentifier(String key)
    {
        return getIntValue(idenProp, key, null);
    }

    public Integer getIntIdentifier(String key, Integer defaultValue)
    {
        return getIntValue(idenProp, key, defaultValue);
    }

    public Boolean getBooleanIdentifier(String key)
    {
        return getBooleanValue(idenProp, key, null);
    }

    public Boolean getBooleanIdentifier(String key, Boolean defaultValue)
    {
        return getBooleanValue(idenProp, key, defaultValue);
    }
    
    public TimeZone getTimeZoneIdentifier(String key)
    {
        return getTimeZoneValue(idenProp, key, null);
    }
    
    public TimeZone getTimeZoneIdentifier(String key, TimeZone defaultValue)
    {
        return getTimeZoneValue(idenProp, key, defaultValue);
    }

    public String getCredential(String key)
    {
        return getValue(credProp, key, null);
    }

    public String getCredential(String key, String defaultValue)
    {
        return getValue(credProp, key, defaultValue);
    }

    public Integer getIntCredential(String key)
    {
        return getIntValue(credProp, key, null);
    }

    public Integer getIntCredential(String key, Integer defaultValue)
    {
        return getIntValue(credProp, key, defaultValue);
    }

    public Boolean getBooleanCredential(String key)
    {
        return getBooleanValue(credProp, key, null);
    }

    public Boolean getBooleanCredential(String key, Boolean defaultValue)
    {
        return getBooleanValue(credProp, key, defaultValue);
    }

    private String getValue(Properties prop, String key, String defaultValue)
    {
        // A null key throws here, since there is no catch; a missing entry yields defaultValue.
        return prop.getProperty(key.toUpperCase(), defaultValue);
    }

    private Integer getIntValue(Properties prop, String key, Integer defaultValue)
    {
        try
        {
            // A missing key passes null to parseInt, which throws, so the method warns and returns
            // defaultValue. "42" gives 42, while " 42" or "4.2" also fall back to the default.
            return Integer.parseInt (prop.getProperty(key.toUpperCase()));
        }
        catch(Exception e)
        {
            // Logs only the exception's text, without a stack trace.
            logger.warn ("Issue with GetValue. Looking for :" + key + " (" + e + ")");
        }
        
        return defaultValue;
    }

    private Boolean getBooleanValue(Properties prop, String key, Boolean defaultValue)
    {
        try
        {
            String value = prop.getProperty(key.toUpperCase());
            // A missing entry returns defaultValue without logging.
            if (value != null)
            {
                // "Y"/"yes" give true and "N"/"no" give false, ignoring case. Anything else goes
                // to Boolean.parseBoolean, so "TRUE" gives true but "1" or "on" give false, not
                // the default.
                if (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes"))
                {
                    return true;
                }
                else if (value.equalsIgnoreCase("n") || value.equalsIgnoreCase("no"))
                {
                    return false;
                }
                else
                {
                    return Boolean.parseBoolean(value);
                }
            }
        }
        catch(Exception e)
        {
            logger.warn ("Issue with GetValue. Looking for :" + key + " (" + e + ")", e);
        }
        
        return defaultValue;
    }
    private TimeZone getTimeZoneValue(Properties prop, String key, TimeZone defaultValue)
    {
        try
        {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so defaultValue is
            // returned only when this call throws, not for an unknown zone name.
            return TimeZone.getTimeZone (prop.getProperty(key.toUpperCase()));
        }
        catch(Exception e)
        {
            logger.warn ("Issue with GetValue. Looking for :" + key + " (" + e + ")", e);
        }
        
        return defaultValue;
    }

}
