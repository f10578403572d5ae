/*
 * Represents one unit inside a UnitGroup: a leaf node with an order and a conversion factor of at
 * least 1. update pushes one edited value into the adapter XML through a fresh AdapterXMLBuilder
 * and then into the describe XML through a DescribeUpdater, turning the element name into an
 * attribute name with elementToAttribute. write emits the unit as a unit element under its group's
 * element.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.UnitPropertySource;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class Unit extends ManagementPackExplorerObject
{
    private int conversionFactor = 1;
    private static final Logger logger = Logger.getLogger(Unit.class);
    private static Map<String, String> elementToElement = new HashMap<String, String>();
    /**
     * Each of the four entries maps a name to itself; toAttribute reads it forward and toElement
     * in reverse, and both give null for any other name.
     */
    private static Map<String, String> elementToAttribute = new HashMap<String, String>();
    static {
        elementToElement.put("unit", "Unit");
        
        elementToAttribute.put("key", "key");
        elementToAttribute.put("nameKey", "nameKey");
        elementToAttribute.put("order", "order");
        elementToAttribute.put("conversionFactor", "conversionFactor");
    }
    
    public Unit(UnitGroup parent)
    {
        super(parent);        
    }
  
    public Unit(UnitGroup parent, String key)
    {
        super(parent, key);
    } 
    
    public Unit(UnitGroup parent, String key, String nameKey)
    {
        super(parent, key, nameKey);
    }

    /**
     * setConversionFactor throws IllegalArgumentException for values below 1, such as 0, and that
     * exception leaves this constructor uncaught.
     */
    public Unit(UnitGroup parent, String key, String nameKey, int order, int conversionFactor)
    {
        this(parent, key, nameKey);
        setOrder(order);
        setConversionFactor(conversionFactor);
    }
    
    @Override
    public UnitGroup getParent()
    {
        return (UnitGroup) super.getParent();
    }

    /**
     * As a leaf this returns null rather than an empty list, so callers must check for null before
     * iterating.
     */
    @Override
    public List<ManagementPackExplorerObject> getChildren()
    {
        return null;        
    }

    @Override
    public IPropertySource getPropertySource()
    {
        return new UnitPropertySource(this);
    }
    
    /**
     * Order is kept in the base class's internal order, not in a field here.
     */
    public int getOrder()
    {
        return getInternalOrder();
    }

    public void setOrder(int order)
    {
        setInternalOrder(order);
    }
    
    public int getConversionFactor()
    {
        return conversionFactor;
    }

    /**
     * Accepts 1 and above; 0 or any negative value throws and leaves the current factor unchanged.
     */
    public void setConversionFactor(int conversionFactor)
    {
        if (conversionFactor < 1)
            throw new IllegalArgumentException("The conversionFactor argument must be a positive integer.");
        
        this.conversionFactor = conversionFactor;
    }
    
    /**
     * Built-in status is taken from the parent group, not stored per unit.
     */
    public boolean isBuiltIn()
    {
        return this.getParent().isBuiltIn();
    }
    
    public String toAttribute(String element)
    {
        return elementToAttribute.get(element);
    }
    
    /**
     * Reverse lookup: containsValue rules out unknown names, then a linear scan returns the
     * matching key. Since every entry maps a name to itself, toElement("order") returns "order".
     */
    public String toElement(String attribute)
    {
        if (elementToAttribute.containsValue(attribute))
        {
            Set<Map.Entry<String, String>> set = elementToAttribute.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> mentry = iterator.next();
                if(mentry.getValue().equals(attribute))
                    return mentry.getKey();
            }
        } 
        return null;
    }
    
    /**
     * Each call builds a new AdapterXMLBuilder for the adapter XML and a new DescribeUpdater,
     * updating the adapter file first. A failure there skips the describe update, and all
     * exceptions are only logged.
     */
    public void update(String elementName, String textContent)
    {
        try {
            String adapterXMLFile = this.getAdapter().paths().adapterXML().toOSString();            
            String describeFile = this.getAdapter().paths().describeXML().toOSString();
            
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);

            builder.updateUnit(this, elementName, textContent);

            DescribeUpdater updater = new DescribeUpdater(Paths.get(describeFile));            
            // An element name outside elementToAttribute is passed on as a null attribute name.
            String attrName = toAttribute(elementName);
            updater.updateUnit(this, attrName, textContent);
            
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    public void write(AdapterXMLWriter adapterXMLWriter, Element unitGroupElement)
    {
        Objects.requireNonNull(adapterXMLWriter, "Writer cannot be null");

        try {
            Element unitElement = adapterXMLWriter.makeElement("unit");
            adapterXMLWriter.createTextNode("key", getKey(), unitElement);

            String nameKey = getNameKey();

            // A nameKey of "0" is left out of the element; a null nameKey throws here, which is
            // caught and logged, and the unit is not appended.
            if (!nameKey.equals("0")) {
                adapterXMLWriter.createTextNode("nameKey", getNameKey(), unitElement);
            }

            adapterXMLWriter.createTextNode("order", String.valueOf(getOrder()), unitElement);
            adapterXMLWriter.createTextNode("conversionFactor", String.valueOf(getConversionFactor()), unitElement);
            // Appended last, so any failure above leaves the group element untouched.
            unitGroupElement.appendChild(unitElement);
        } catch (Exception e) {
            logger.error("Cannot write Symptom " + getKey() + ". " + e.getMessage());
        }
    }
    
}
