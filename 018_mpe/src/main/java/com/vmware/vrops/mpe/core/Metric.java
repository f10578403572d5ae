package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.MetricPropertySource;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

/**
 * A management pack metric (ResourceAttribute). Its fields are the values written by write and
 * kept in sync by update.
 */
public class Metric extends ManagementPackExplorerObject {
	private static final Logger logger = Logger.getLogger(Metric.class);
	/**
	 * setDataType accepts null. write then fails at toValue, logs the error and appends nothing.
	 */
	DataType dataType = DataType.FLOAT;
	private boolean isProperty = false;
	private boolean isRate = false;
	private boolean isDiscrete = false;
	private boolean isKpi = false;
	private boolean isImpact = false;
	private boolean defaultMonitored = true;
	private boolean isDtTypeMultinomial = false;
	private Unit unit = null;
	private boolean keyAttribute = false;

    /**
     * Maps adapter.xml element names to describe.xml attribute names. Only "multinomial" maps to a
     * different name ("dtType"), and every value is distinct.
     */
    private static Map<String, String> elementToElement;
    private static Map<String, String> elementToAttribute;

    static {
        String metricElementName = "metric";

	    elementToElement = new HashMap<String, String>();
	    elementToAttribute = new HashMap<String, String>();

        elementToElement.put(metricElementName, "ResourceAttribute");

        elementToAttribute.put("key", "key");
        elementToAttribute.put("nameKey", "nameKey");
        elementToAttribute.put("unit", "unit");
        elementToAttribute.put("dashboardOrder", "dashboardOrder");
        elementToAttribute.put("dataType", "dataType");
        elementToAttribute.put("isProperty", "isProperty");
        elementToAttribute.put("isRate", "isRate");
        elementToAttribute.put("isDiscrete", "isDiscrete");
        elementToAttribute.put("isKpi", "isKpi");
        elementToAttribute.put("isImpact", "isImpact");
        elementToAttribute.put("defaultMonitored", "defaultMonitored");
        elementToAttribute.put("keyAttribute", "keyAttribute");
        elementToAttribute.put("unitNameKey", "unitNameKey");
        elementToAttribute.put("multinomial", "dtType");
    }
    
    public Metric(ManagementPackExplorerObject parent) {
		super(parent);
	}

	public Metric(ManagementPackExplorerObject parent, String key) {
		super(parent, key);
	}

	public Metric(ManagementPackExplorerObject parent, String key, String nameKey) {
		super(parent, key, nameKey);
	}
	
	/**
	 * dashboardOrder becomes the internal order. A value below 1 throws IllegalArgumentException
	 * after the super constructors have already built the path and logged.
	 */
	public Metric(ManagementPackExplorerObject parent, String key, String nameKey, int dashboardOrder) {
		super(parent, key, nameKey);
		
		setInternalOrder(dashboardOrder);
	}
	
	@Override
    public IPropertySource getPropertySource() {
        return new MetricPropertySource(this);
    }
	
	/**
	 * Returns the ResourceAttribute's dashboard order value which is also the
	 * ManagementPackExplorerObject's internal order value.
	 *
	 * @return The dashboard order value.
	 */
	public int getDashboardOrder() {
		return super.getInternalOrder();
	}

	/**
	 * Sets the Metric's dashboard order, which is its internal order, to the given value.
	 *
	 * @param order
	 *            The value the Metric's internal order is to be set to.  If
	 *            the value is out of bounds an exception will be thrown.
	 *
	 * @see getInternalOrder
	 */
	public void setDashboardOrder(int order) {
		super.setInternalOrder(order);
	}
	
	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	
    /**
     * Writes out information to the adapter.xml and the describe.xml.
     * @param elementName Name of the element.
     * @param textContent String value to set the element content to.
     */
    public void update(String elementName, String textContent) {
    	// adapter.xml is updated before describe.xml. Any exception is only logged, so a failure
    	// in the second step leaves adapter.xml changed and describe.xml not. This method does not
    	// change the fields of this object.
    	try {
    		String adapterXML = getAdapter().paths().adapterXML().toOSString();
    		String describeXML = getAdapter().paths().describeXML().toOSString();
    		
    		AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXML);
    		builder.updateMetric(this, elementName, textContent);
    		
    		DescribeUpdater updater = new DescribeUpdater(Paths.get(describeXML));
    		// toAttribute returns null for names missing from the map, and that null is passed on
    		// as is.
    		updater.updateMetric(this, toAttribute(elementName), textContent);
    	} catch (Exception ex) {
    		logger.error(ex.getMessage());
    	}
    }

	public boolean isProperty() {
		return isProperty;
	}

	public void setProperty(boolean isProperty) {
		this.isProperty = isProperty;
	}

	public boolean isRate() {
		return isRate;
	}

	public void setRate(boolean isRate) {
		this.isRate = isRate;
	}

	public boolean isDiscrete() {
		return isDiscrete;
	}

	public void setDiscrete(boolean isDiscrete) {
		this.isDiscrete = isDiscrete;
	}

	public boolean isKpi() {
		return isKpi;
	}

	public void setKpi(boolean isKpi) {
		this.isKpi = isKpi;
	}

	public boolean isImpact() {
		return isImpact;
	}

	public void setImpact(boolean isImpact) {
		this.isImpact = isImpact;
	}

	public boolean isDefaultMonitored() {
		return defaultMonitored;
	}

	public void setDefaultMonitored(boolean defaultMonitored) {
		this.defaultMonitored = defaultMonitored;
	}
	
	public boolean isDtTypeMultinomial() {
		return isDtTypeMultinomial;
	}
	
	public void setDtTypeMultinomial(boolean isDtTypeMultinomial) {
		this.isDtTypeMultinomial = isDtTypeMultinomial;
	}
	
    public boolean isKeyAttribute() {
		return keyAttribute;
	}

	public void setKeyAttribute(boolean keyAttribute) {
		this.keyAttribute = keyAttribute;
	}
	
	public Unit getUnit() {
		return unit;
	}
	
	public void setUnit(Unit unit) {
		this.unit = unit;
	}
	
    /**
     * Returns the describe.xml attribute name equivalent of the given element name.
     * @param element Element to be converted to attribute.
     * @return String equivalent attribute of the given element.
     */
    public String toAttribute(String element) {
    	return elementToAttribute.get(element);
    }

    /**
     * Returns the element name equivalent of the given describe.xml attribute name.
     * @param attribute Attribute to be converted to element.
     * @return String equivalent element of the given attribute, or null if none exists.
     */
    public String toElement(String attribute) {
        // Reverse lookup by linear scan. Values are distinct, so at most one key matches. For
        // example, "dtType" gives "multinomial".
        if (elementToAttribute.containsValue(attribute)) {
            Set<Map.Entry<String, String>> entries = elementToAttribute.entrySet();
            for (Map.Entry<String, String> entry: entries) {
                if (entry.getValue().equals(attribute)) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }
    
	/**
	 * Writes out information about an object to an XML adapter
	 * @param write  Instance of the writer class 
	 * @param metricsElement The element to add the object to.
	 */
	public void write(AdapterXMLWriter write, Element metricsElement) {
		// Only the writer is checked. A null metricsElement fails inside the try and is just
		// logged.
		Objects.requireNonNull(write, "Writer cannot be null");
		
		try{
			// The element is attached only after every child is written. A failure part way
			// through leaves nothing partial in metricsElement.
			Element metricEntry = write.makeElement("metric"); 
			write.createTextNode("key", this.getKey(), metricEntry);
			String nameKey = this.getNameKey();
			// "0" is NULL_NAME_KEY, so objects without a real nameKey do not write this element.
			if(!"0".equals(nameKey)) {
				write.createTextNode("nameKey", this.getNameKey(), metricEntry);
			}
			write.createTextNode("dashboardOrder", String.valueOf(this.getDashboardOrder()), metricEntry); 
			write.createTextNode("dataType", this.getDataType().toValue(), metricEntry); 
			write.createTextNode("isProperty", String.valueOf(this.isProperty()), metricEntry); 
			write.createTextNode("isRate", String.valueOf(this.isRate), metricEntry); 
			write.createTextNode("isDiscrete", String.valueOf(this.isDiscrete), metricEntry); 
			write.createTextNode("isKpi", String.valueOf(this.isKpi()), metricEntry); 
			write.createTextNode("isImpact", String.valueOf(this.isImpact()), metricEntry); 
			write.createTextNode("keyAttribute", String.valueOf(this.isKeyAttribute()), metricEntry); 
			write.createTextNode("defaultMonitored", String.valueOf(this.isDefaultMonitored()), metricEntry);
			// Always written. The text is empty when the metric is not multinomial.
			write.createTextNode("dtType", isDtTypeMultinomial() ? "multinomial" : "", metricEntry); 
			
			Unit unit = this.getUnit(); //not all metrics have units 
			if(unit!= null) {
				write.createTextNode("unit", unit.toString(), metricEntry);
			}
			
			metricsElement.appendChild(metricEntry);
		} catch (Exception e) {
			logger.error("Cannot write Metric " + this.getKey() + ". " + e.getMessage());
		}
		
	}

}
