package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.AdapterXMLConstants;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.ObjectTypePropertySource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

/**
 * Represents a resource kind. 
 */
public class ObjectType extends ManagementPackExplorerObject {

	public static enum Kind {
		GENERIC(OBJECT_TYPE_GENERIC),
		BUSINESS_SERVICE(OBJECT_TYPE_BUSINESS_SERVICE),
		TIER(OBJECT_TYPE_TIER),
		TAG(OBJECT_TYPE_TAG),
		ADAPTER_INSTANCE(OBJECT_TYPE_ADAPTER_INSTANCE),
		GROUP(OBJECT_TYPE_GROUP);

		public final int type;

		private Kind(int type) {
			this.type = type;
		}

		public static Kind fromInt(Integer type) {
			if(type != null) {
				for (Kind objectType : values()) {
					if (objectType.type == type) {
						return objectType;
					}
				}
			}
			return null;
		}

		public static Kind fromString(String type) {
			if(type != null) {
				for (Kind objectType : values()) {
					if (objectType.toString().equalsIgnoreCase(type)) {
						return objectType;
					}
				}
			}
			return null;
		}

	}

	private static final Logger logger = Logger.getLogger(ObjectType.class);	

	/**
	 * The credential for the object type.
	 */
	protected String credential;
	protected boolean showAsTag=false;

	/** Resource Kind that this objects is licensable as.*/
	private ObjectType licensable;

	private static Map<String, String> elementToElement = new HashMap<String, String>();
	static {
		elementToElement.put("adapterInstance", "ResourceKind");
		elementToElement.put("genericObject", "ResourceKind");
	}

	private static Map<String, String> elementToAttribute = new HashMap<String, String>();
	static {
		elementToAttribute.put("key", "key");
		elementToAttribute.put("nameKey", "nameKey");
		elementToAttribute.put("type", "type");
		elementToAttribute.put("showTag", "showTag");
		elementToAttribute.put("credential", "credentialKind");
	}

	private static int OBJECT_TYPE_GENERIC = 1;
	private static int OBJECT_TYPE_BUSINESS_SERVICE = 2;
	private static int OBJECT_TYPE_TIER = 3;
	private static int OBJECT_TYPE_TAG = 4;
	private static int OBJECT_TYPE_ADAPTER_INSTANCE = 7;
	private static int OBJECT_TYPE_GROUP = 8;

	private final Kind kind;

	public ObjectType(ObjectTypes parent, Kind kind, String key, String nameKey) {
		super(parent, key, nameKey);
		this.kind = kind;
	}

	public ObjectType(ObjectTypes objectTypes, Kind kind) {
		super(objectTypes);
		this.kind = kind;
	}	

	@Override
	public void removeChild(ManagementPackExplorerObject child) {
		Objects.requireNonNull(child, "The child argument cannot be null.");
		List<ManagementPackExplorerObject> children = child.getChildren();
		for (ManagementPackExplorerObject object : new ArrayList<>(children)) {
			child.removeChild(object);
		}
		if(child instanceof ObjectIdentifier) {
			deleteObjectIdentifier((ObjectIdentifier)child);			
		} else if (child instanceof Metric) {
			deleteMetric((Metric)child);
		} else if (child instanceof MetricGroup) {
			deleteMetricGroup((MetricGroup)child);
		}

	}

	@Override
	public void setKey(String key) {
		String oldKey = super.getKey();
		super.setKey(key);

		IPath oldImagePath = getAdapter().paths().resourceKind()
				.append(oldKey).addFileExtension("png");		
		IPath newImagePath = getAdapter().paths().resourceKind()
				.append(key).addFileExtension("png");		

		if(Files.exists(Paths.get(oldImagePath.toOSString()))){
			try {
				File f = oldImagePath.toFile();				
				f.renameTo(newImagePath.toFile());
			} catch (Exception e) {
				logger.error("Cannot rename image file " + oldImagePath.toOSString() + " to " + newImagePath.toOSString());
			}
		}

	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}
	
	public boolean isShowAsTag() {
		return showAsTag;
	}

	public void setShowAsTag(boolean showAsTag) {
		this.showAsTag = showAsTag;
	}
	

	/**
	 * Creates a new object identifier and associates it with the resource kind.
	 */
	public void newObjectIdentifier() {
		try {
			/* Gets the default object identifier values. */
			String key = getObjectIdentifierName();
			String nameKey = getAdapter().getAvailableNameKey();
			int displayOrder = getObjectIdentifierDisplayOrder();

			/* Creates a new object identifier object model instance. */
			ObjectIdentifier objectIdentifier = new ObjectIdentifier(this, key, nameKey, displayOrder);

			/* Writes the object identifier to the adapter xml file. */
			AdapterXMLWriter writer = getAdapter().getXMLWriter();
			Element objectTypeElement = null;
			if(this instanceof AdapterInstanceObjectType) {
				objectTypeElement = writer.findElementByKey("adapter", "adapterInstance", this.getKey());	
			}else {
				objectTypeElement = writer.findElementByKey(AdapterXMLConstants.getObjectTypeKindGroupTag(this.getKind()), AdapterXMLConstants.getObjectTypeKindTag(this.getKind()), this.getKey());
			}
			Element identifiersElement = (Element)objectTypeElement.getElementsByTagName("objectIdentifiers").item(0);
			if(identifiersElement==null){
				identifiersElement = writer.makeElement("objectIdentifiers");
				objectTypeElement.appendChild(identifiersElement);
			}
			objectIdentifier.write(writer, identifiersElement);			

			/* Saves the adapter xml file. */
			writer.save();

			/* Adds the object identifier to the describe xml file. */
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.addObjectIdentifier(objectIdentifier);

			/* Adds the object identifier to the model. */
			objectIdentifier.setLocalizedName(key);
			this.add(objectIdentifier);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}	
	}

	/**
	 * Deletes an object identifier from the resource kind.
	 * @param objectIdentifier The object identifier to delete. 
	 */
	private void deleteObjectIdentifier(ObjectIdentifier objectIdentifier) {
		try {

			/* Deletes the object identifier from the adapter xml file. */
			String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();			
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
			builder.deleteObjectIdentifier(objectIdentifier);

			/* Removes the object identifier from the describe.xml. */
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.removeObjectIdentifier(objectIdentifier);

			/* Removes the object identifier tags from the localization file. */
			getAdapter().removeLocalizedData(objectIdentifier.getNameKey());

			/* Removes the object identifier from the explorer tree. */
			remove(objectIdentifier);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Gets all the object identifiers from the resource kind.
	 * @return A list of object identifier. 
	 */
	public List<ObjectIdentifier> getObjectIdentifiers() {
		List<ObjectIdentifier> objectIdentifiers = new ArrayList<ObjectIdentifier>();
		List<ManagementPackExplorerObject> children = getChildren();
		for (ManagementPackExplorerObject object: children) {
			if (object instanceof ObjectIdentifier) {
				objectIdentifiers.add((ObjectIdentifier) object);
			}		
		}
		return objectIdentifiers;
	}

	/**
	 * Creates a new metric group and associates it with the resource kind.
	 */
	public void newMetricGroup() {
		try {
			/* Gets the default metric group values.*/
			String key = getMetricGroupName();
			String nameKey = getAdapter().getAvailableNameKey();

			/* Creates a new metric group object. */
			MetricGroup metricGroup = new MetricGroup(this, key, nameKey);

			/* Writes the metric group to the adapter xml file. */
			AdapterXMLWriter writer = getAdapter().getXMLWriter();
			Element parentElement = writer.findParentElement((metricGroup));
			Element metricGroupsElement = (Element)(parentElement.getElementsByTagName("metricGroups")).item(0);
			if(metricGroupsElement==null){
				metricGroupsElement = writer.makeElement("metricGroups");
				parentElement.appendChild(metricGroupsElement);
			}			
			metricGroup.write(writer, metricGroupsElement);
			writer.save();

			/* Adds the metric group to the describe xml file. */
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.addMetricGroup(metricGroup);

			/* Adds the metric group to the explorer tree. */
			metricGroup.setLocalizedName(key);
			this.add(metricGroup);			
			metricGroup.newMetric();

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}	

	private void deleteMetricGroup(MetricGroup metricGroup) {
		try {
			/* Deletes the metric group from the adapter xml file. */
			String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();			
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
			builder.removeMetricGroup(metricGroup);

			/* Deletes the metric group from the describe.xml. */
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.removeMetricGroup(metricGroup);

			/* Deletes the metric group tags from the localization file. */
			getAdapter().removeLocalizedData(metricGroup.getNameKey());

			/* Deletes the metric group from the explorer tree. */
			remove(metricGroup);				

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	public List<MetricGroup> getMetricGroups() {
		List<MetricGroup> metricGroups = new ArrayList<MetricGroup>();		
		List<ManagementPackExplorerObject> children = getChildren();
		for (ManagementPackExplorerObject object: children) {
			if (object instanceof MetricGroup) {
				metricGroups.add((MetricGroup) object);
			}		
		}
		return metricGroups;
	}


	/**
	 * Creates a new metric and associates it with the resource kind.
	 */
	public void newMetric() {
		try {
			/* Gets the default metric values. */
			String key = getMetricName();
			String nameKey = getAdapter().getAvailableNameKey();
			int dashboardOrder = getMetricDashboardOrder();

			/* Creates a new metric object. */
			Metric metric = new Metric(this, key, nameKey, dashboardOrder);

			/* Writes the metric to the adapter xml file. */
			AdapterXMLWriter writer = getAdapter().getXMLWriter();
			Element objectTypeElement =null;
			if(this instanceof AdapterInstanceObjectType) {
				objectTypeElement = writer.findElementByKey("adapter", "adapterInstance", this.getKey());	
			}else {
				objectTypeElement = writer.findElementByKey(AdapterXMLConstants.getObjectTypeKindGroupTag(this.getKind()), AdapterXMLConstants.getObjectTypeKindTag(this.getKind()), this.getKey());
			}
			/* The object type's own metrics, not those of its metric groups. */
			Element metricsElement = AdapterXMLWriter.findDirectChild(objectTypeElement, "metrics");
			if(metricsElement==null){
				metricsElement = writer.makeElement("metrics");
				objectTypeElement.appendChild(metricsElement);
			}			
			metric.write(writer, metricsElement);			
			writer.save();

			/* Adds the metric to the describe xml file. */
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.addMetric(metric);

			/* Adds the metric to the explorer tree. */
			metric.setLocalizedName(key);
			this.add(metric);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	private void deleteMetric(Metric metric) {
		try {
			/* Deletes the metric from the adapter xml file. */
			String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();			
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
			builder.removeMetric(metric);

			/* Deletes the metric from the describe.xml. */
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.removeMetric(metric);

			/* Deletes the metric tags from the localization file. */
			getAdapter().removeLocalizedData(metric.getNameKey());

			/* Deletes the metric from the explorer tree. */
			remove(metric);				

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	public List<Metric> getMetrics() {
		List<Metric> metrics = new ArrayList<Metric>();		
		List<ManagementPackExplorerObject> children = getChildren();
		for (ManagementPackExplorerObject object: children) {
			if (object instanceof Metric) {
				metrics.add((Metric) object);
			}		
		}		
		Collections.sort(metrics);
		return metrics;
	}

	private String getObjectIdentifierName() {
		String objectName = "Identifier";
		return getName(objectName, getObjectIdentifiers());

	}

	private int getObjectIdentifierDisplayOrder() {
		return getOrder(getObjectIdentifiers());
	}

	private String getMetricGroupName() {
		String objectName = "MetricGroup";
		return getName(objectName, getMetricGroups());
	}

	public Kind getKind() {
		return kind;
	}
	
	private String getMetricName() {
		String objectName = "Metric";
		return getName(objectName, getMetrics());
	}

	private int getMetricDashboardOrder() {
		return getOrder(getMetrics());
	}

	public String toAttribute(String element) {		
		return elementToAttribute.get(element);
	}

	public String toElement(String attribute) {
		String element = null;
		if(elementToAttribute.containsValue(attribute)){			
			Set<Map.Entry<String, String>> entrySet = elementToAttribute.entrySet();			
			for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				if(entry.getValue().equals(attribute)){
					element = entry.getKey();
					break;
				}
			}			
		}
		return element;
	}

	public void updateData(String elementName, String textContent) {
		try {

			/* Updates the resource kind in the adapter xml and describe xml files. */
			String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
			String describeXMLFile = getAdapter().paths().describeXML().toOSString();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
			DescribeUpdater updater = new DescribeUpdater(Paths.get(describeXMLFile));

			if(this instanceof AdapterInstanceObjectType){
				builder.updateAdapterInstance(elementName, textContent);
				updater.updateAdapterInstance(toAttribute(elementName), textContent);
			} else {
				builder.updateObjectType(this, elementName, textContent);
				updater.updateObjectType(this, toAttribute(elementName), textContent);
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		}		
	}

	public void updateInAdapterXML(String elementName, String textContent) {
		try {

			/* Updates the resource kind in the adapter xml. */
			String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);

			if(this instanceof AdapterInstanceObjectType){
				builder.updateAdapterInstance(elementName, textContent);
			} else {
				builder.updateObjectType(this, elementName, textContent);
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		}		
	}


	@Override
	public IPropertySource getPropertySource() {
		return new ObjectTypePropertySource(this);	
	}

	public void write(AdapterXMLWriter writer) {
		Objects.requireNonNull(writer, "Writer cannot be null");
		try {
			/* Writes the object types. */
			Element objectTypeElement =null;
			if(this instanceof AdapterInstanceObjectType){
				objectTypeElement = writer.makeChildElement("adapter","adapterInstance");	
			} else {
				objectTypeElement = writer.makeChildElement(AdapterXMLConstants.getObjectTypeKindGroupTag(this.getKind()),AdapterXMLConstants.getObjectTypeKindTag(this.getKind()));
			}
			writer.createTextNode("key", getKey(), objectTypeElement);
			writer.createTextNode("nameKey", getNameKey(), objectTypeElement);
			writer.createTextNode("credential", getCredential(), objectTypeElement);
			writer.createTextNode("showTag", String.valueOf(isShowAsTag()), objectTypeElement);

			/* Writes the object identifiers. */
			List<ObjectIdentifier> objectIdentifiers = getObjectIdentifiers();
			if (!objectIdentifiers.isEmpty()) {
				Element objectIdentifiersElement=writer.makeElement("objectIdentifiers");
				for (ObjectIdentifier objectIdentifier: objectIdentifiers) {
					objectIdentifier.write(writer, objectIdentifiersElement);
				}
				objectTypeElement.appendChild(objectIdentifiersElement);
			}		

			/* Writes the metrics. */
			List<Metric> metrics = getMetrics();
			if (!metrics.isEmpty()) {
				Element metricsElement=writer.makeElement("metrics");
				for (Metric metric: metrics) {
					metric.write(writer, metricsElement);
				}
				objectTypeElement.appendChild(metricsElement);
			}	

			/* Writes the metric groups. */
			List<MetricGroup> metricGroups = getMetricGroups();
			if (!metricGroups.isEmpty()) {
				Element metricGroupsElement=writer.makeElement("metricGroups");
				for (MetricGroup metricGroup: metricGroups) {
					metricGroup.write(writer, metricGroupsElement);
				}
				objectTypeElement.appendChild(metricGroupsElement);
			}	

		} catch (Exception e) {
			logger.error("Cannot write Unit Group element in adapter XML " + getKey() + ". " + e.getMessage());			
		}		

	}

}
