/*
 * Turns the attributes of one XML element into a description of a resource attribute, and can turn
 * that description back into an XML element. The description holds a key, a name key, a data type,
 * numeric bounds and thresholds, a set of flags, an expression and two favorite lists. load reads
 * each XML attribute in turn, and for many of them it tries a camelCase name and then an
 * all-lowercase one; if a value is missing or empty, the field keeps its default. makeXMLElement
 * writes each field of this class back to an attribute, writing an empty string for null.
 * Equality, hashing and toString depend only on the key.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.CommonConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ResourceAttributeDescribe extends BaseUnitDescribe {
	private static final Logger logger = Logger.getLogger(ResourceAttributeDescribe.class.getName());
	private static final long serialVersionUID = -2479517434377979795L;
	
	/**
	 * Identity of the description: equals, hashCode and toString read only this field. load sets
	 * it from the exact-case "key" attribute and fails without it.
	 */
	private String key = null;
	/**
	 * load requires a non-empty name key. If the text is present but is not an integer, the field
	 * keeps its prior value, which is null on a fresh object.
	 */
	private Integer nameKey = null;
	/**
	 * Left null only when set that way directly; load replaces a missing value with the FLOAT
	 * constant's name.
	 */
	private String dataType = null;
	/**
	 * Numeric fields that start as null mean "not given"; makeXMLElement writes them as empty
	 * strings, and load reads empty strings back as absent.
	 */
	private Double minValue = null;
	private Double maxValue = null;
	private Double defaultHighThreshold = null;
	private Double defaultLowThreshold = null;
	private Boolean rated = null;
	private Boolean defaultMonitored;
	private Integer dashboardOrder = null;
	private Integer defaultAlertLevel = null;
	/**
	 * These four flags default to false and propertyHistoryEnabled defaults to true; load keeps
	 * those values whenever the XML omits the attribute.
	 */
	private Boolean discrete = false;
	private Boolean impact = false;
	private String dtType = null;
	private Boolean property = false;
	private Boolean propertyHistoryEnabled = true;
	private Boolean keyAttribute = false;
	/**
	 * No initializer, so null means "not given". When load reads true here, an expression becomes
	 * mandatory.
	 */
	private Boolean derived;
	private String expression;
	private Boolean hidden;
	private Boolean isKpi;
	private Boolean dtEnabled;
	/**
	 * Built by load from semicolon-separated text and joined back with semicolons by
	 * makeXMLElement.
	 */
	private List<String> favoriteGroups;
	private List<String> favoriteInstances;
	
	public ResourceAttributeDescribe() {
	}

	/**
	 * Fills fields one attribute at a time and returns false early on a missing key, a missing or
	 * empty name key, or a derived flag with no expression. Fields assigned before an early return
	 * stay set, and nothing is reset between calls, so a reused object keeps values from earlier
	 * loads. If no check fails, the result is whatever the base class load returns.
	 */
	@Override
	public boolean load(Node attribute) {
		// The DOM returns null attributes for nodes that are not elements, such as text nodes, so
		// those are rejected here.
		NamedNodeMap attr = attribute.getAttributes();
		if (attr == null) {
			logger.warn("There is no resource attributes");
			return false;
		}
		// Only the exact name "key" is accepted; no lowercase fallback is tried for it.
		Node keyAttr = attr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn("Invalid resource attribute key");
			return false;
		}
		key = keyAttr.getNodeValue();

		// The camelCase name wins; the lowercase spelling is consulted only when the camelCase one
		// is absent.
		Node nameKeyAttr = attr.getNamedItem("nameKey");
		if (nameKeyAttr == null) {
			nameKeyAttr = attr.getNamedItem("namekey");
		}
	
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
			logger.warn("Invalid resource attribute name key");
			return false;
		}
		// A bad number is logged but does not fail the load. For example, nameKey="12a" throws,
		// nameKey stays null, and load can still return true.
		try {
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
		} catch (NumberFormatException nm) {
			logger.warn("nameKey or namekey value should be Integer");
			logger.warn(nm);
		}

		Node typeAttr = attr.getNamedItem("dataType");
		if (typeAttr == null) {
			typeAttr = attr.getNamedItem("datatype");
		}
		if (typeAttr == null) {
			logger.debug("Invalid resource attribute type");
		} else {
			dataType = typeAttr.getNodeValue();
		}
		
		// Covers an absent attribute. An empty dataType string is kept as the empty string,
		// because it is not null.
		if (dataType == null) {
			dataType = CommonConstants.DataType.FLOAT.name;
		}
		
		Node minAttr = attr.getNamedItem("minVal");
		if (minAttr == null) {
			minAttr = attr.getNamedItem("minval");
		}
		if (minAttr == null || minAttr.getNodeValue() == null || minAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute minimum value");
		} else {
			// Double.valueOf accepts forms such as "1e3" (1000.0) and " 5 " (trims surrounding
			// whitespace). Text like "abc" leaves minValue at its prior value.
			try {
				minValue = Double.valueOf(minAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("minVal or minval value should be Double");
				logger.warn(nm);
			}
		}

		Node maxAttr = attr.getNamedItem("maxVal");
		if (maxAttr == null) {
			maxAttr = attr.getNamedItem("maxval");
		}
		if (maxAttr == null || maxAttr.getNodeValue() == null || maxAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute maximum value");
		} else {
			try {
				maxValue = Double.valueOf(maxAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("maxVal or maxval value should be Double");
				logger.warn(nm);
			}
		}

		Node hightThresholdAttr = attr.getNamedItem("defHighThreshold");
		if (hightThresholdAttr == null) {
			hightThresholdAttr = attr.getNamedItem("defhighthreshold");
		}
		if (hightThresholdAttr == null || hightThresholdAttr.getNodeValue() == null || hightThresholdAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute default hight threshold ");
		} else {
			try {
				defaultHighThreshold = Double.valueOf(hightThresholdAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("defHighThreshold or defhighthreshold value should be Double");
				logger.warn(nm);
			}
		}

		Node lowThreshold = attr.getNamedItem("defLowThreshold");
		if (lowThreshold == null) {
			lowThreshold = attr.getNamedItem("deflowthreshold");
		}
		if (lowThreshold == null || lowThreshold.getNodeValue() == null || lowThreshold.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute default low threshold ");
		} else {
			try {
				defaultLowThreshold = Double.valueOf(lowThreshold.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("defLowThreshold or deflowthreshold value should be Double");
				logger.warn(nm);
			}
		}
		
		Node ratedAttr = attr.getNamedItem("isRate");
		if (ratedAttr == null) {
			ratedAttr = attr.getNamedItem("israte");
		}
		if (ratedAttr == null || ratedAttr.getNodeValue() == null || ratedAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute rated information ");
		} else {
			// Unlike the other flags, any text except a case-insensitive "false" counts as true.
			// For example, "yes" gives rated=true, whereas Boolean.valueOf("yes") would give
			// false.
			rated = !ratedAttr.getNodeValue().equalsIgnoreCase("false");
		}
		
		Node monitoredAttr = attr.getNamedItem("defaultMonitored");
		if (monitoredAttr == null) {
			monitoredAttr = attr.getNamedItem("defaultmonitored");
		}
		if (monitoredAttr == null || monitoredAttr.getNodeValue() == null || monitoredAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute defaultMonitored");
		} else {
			try {
				// Boolean.valueOf yields true only for a case-insensitive "true": "TRUE" gives
				// true, and "1" or "yes" give false.
				defaultMonitored = Boolean.valueOf(monitoredAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute default monitored value should be boolean");
			}
		}

		Node dashOrderAttr = attr.getNamedItem("dashboardOrder");
		if (dashOrderAttr == null) {
			dashOrderAttr = attr.getNamedItem("dashboardorder");
		}
		if (dashOrderAttr == null || dashOrderAttr.getNodeValue() == null || dashOrderAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute dashboard order");
		} else {
			try {
				// Only whole integers parse. "2.5" throws, and dashboardOrder keeps its prior
				// value; the same holds for defaultAlertLevel below.
				dashboardOrder = Integer.valueOf(dashOrderAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("dashboardOrder or dashboardorder value should be Double");
				logger.warn(nm);
			}
		}
		
		Node alertAttr = attr.getNamedItem("defaultAlertLevel");
		if (alertAttr == null) {
			alertAttr = attr.getNamedItem("defaultalertlevel");
		}
		if (alertAttr == null || alertAttr.getNodeValue() == null || alertAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute default alert Level");
		} else {
			try {
				defaultAlertLevel = Integer.valueOf(alertAttr.getNodeValue());
			} catch (NumberFormatException nm) {
				logger.warn("defaultAlertLevel or defaultalertlevel value should be Double");
				logger.warn(nm);
			}
		}

		Node discreteAttr = attr.getNamedItem("isDiscrete");
		if (discreteAttr == null) {
			discreteAttr = attr.getNamedItem("isdiscrete");
		}
		// When absent, discrete keeps its initial false (or the value from a previous load).
		if (discreteAttr == null || discreteAttr.getNodeValue() == null || discreteAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute discrete parameter");
			logger.debug("Using default value " + discrete);
		} else {
			try {
				discrete = Boolean.valueOf(discreteAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute discrete parameter value should be boolean");
				logger.debug("Using default value " + discrete);
			}
		}

		Node impactAttr = attr.getNamedItem("isImpact");
		if (impactAttr == null) {
			impactAttr = attr.getNamedItem("isimpact");
		}
		if (impactAttr == null || impactAttr.getNodeValue() == null || impactAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute impact parameter");
			logger.debug("Using default value " + impact);
		} else {
			try {
				impact = Boolean.valueOf(impactAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute impact parameter value should be boolean");
				logger.debug("Using default value " + impact);
			}
		}

		// From here down, every attribute is looked up only by its exact camelCase name, with no
		// lowercase fallback.
		Node node = attr.getNamedItem("dtType");
		if (node == null || node.getNodeValue() == null || node.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute dtType defined");
		} else {
			dtType = node.getNodeValue();
		}

		Node propAttr = attr.getNamedItem("isProperty");
		if (propAttr == null || propAttr.getNodeValue() == null || propAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute property parameter");
			logger.debug("Using default value " + property);
		} else {
			try {
				property = Boolean.valueOf(propAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute isProperty parameter value should be boolean");
				logger.debug("Using default value " + property);
			}
		}

		// Absent means history stays enabled, because the field starts as true.
		Node histEnabledAttr = attr.getNamedItem("isPropertyHistoryEnabled");
		if (histEnabledAttr == null || histEnabledAttr.getNodeValue() == null || histEnabledAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute isPropertyHistoryEnabled parameter");
			logger.debug("Using default value " + propertyHistoryEnabled);
		} else {
			try {
				propertyHistoryEnabled = Boolean.valueOf(histEnabledAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute isPropertyHistoryEnabled parameter value should be boolean");
				logger.debug("Using default value " + propertyHistoryEnabled);
			}
		}

		Node keyResAttr = attr.getNamedItem("keyAttribute");
		if (keyResAttr == null || keyResAttr.getNodeValue() == null || keyResAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute keyAttribute parameter");
			logger.debug("Using default value " + keyAttribute);
		} else {
			try {
				keyAttribute =  Boolean.valueOf(keyResAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute keyAttribute parameter value should be boolean");
				logger.debug("Using default value " + keyAttribute);
			}
		}
		
		// Must be read before the expression, because the expression check below looks at this
		// value.
		Node derivedAttr = attr.getNamedItem("isDerived");
		if (derivedAttr == null || derivedAttr.getNodeValue() == null || derivedAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute isDerived parameter");
			logger.debug("Using default value " + derived);
		} else {
			try {
				derived = Boolean.valueOf(derivedAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute isDerived parameter value should be boolean");
			}
		}
		
		// An absent or empty expression is acceptable unless isDerived parsed as true. In that
		// case load returns false before the base class load runs.
		Node expressAttr = attr.getNamedItem("expression");
		if (expressAttr == null || expressAttr.getNodeValue() == null || expressAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute expression parameter");
			logger.debug("Using default value of none");
			// Check if derived attribute is true, if so the attribute should have super metric type expression
			if (derived != null && derived) {
				logger.error("Resource attribute isDerived parameter value is true thus there should be super metric type expression");
				return false;
			}
		} else {
			try {
				expression = expressAttr.getNodeValue();
			} catch (Exception e) {
				// Check if derived attribute is true, if so the attribute should have super metric type expression
				if (derived != null && derived) {
					logger.error("Resource attribute isDerived parameter value is true thus there should be super metric type expression", e);
					return false;
				}
			}
		}
		
		Node hiddenAttr = attr.getNamedItem("hidden");
		if (hiddenAttr == null || hiddenAttr.getNodeValue() == null || hiddenAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute hidden parameter");
			logger.debug("Using default value " + hidden);
		} else {
			try {
				hidden = Boolean.valueOf(hiddenAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("Resource attribute hidden parameter value should be boolean");
				logger.debug("Using default value " + hidden);
			}
		}
		
		Node isKpiAttr = attr.getNamedItem("isKpi");
		if (isKpiAttr == null || isKpiAttr.getNodeValue() == null || isKpiAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute isKpi parameter");
			logger.debug("Using default value" + isKpi);
		} else {
			try {
				isKpi = Boolean.valueOf(isKpiAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("There is no resource attribute isKpi parameter");
				logger.debug("Using default value " + isKpi);
			}
		}
		
		Node dtEnabledAttr = attr.getNamedItem("dtEnabled");
		if (dtEnabledAttr == null || dtEnabledAttr.getNodeValue() == null || dtEnabledAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute dtEnabled parameter");
			logger.debug("Using default value " + dtEnabled);
		} else {
			try {
				dtEnabled = Boolean.valueOf(dtEnabledAttr.getNodeValue());
			} catch (Exception e) {
				logger.debug("There is no resource attribute dtEnabled parameter");
				logger.debug("Using default value " + dtEnabled);
			}
		}

		// Splitting "g1;g2" gives [g1, g2]. Trailing empty pieces are dropped by String.split, so
		// "g1;g2;" gives the same list. The ArrayList copy makes the list resizable, which the
		// fixed-size Arrays.asList view is not.
		Node favoriteGroupsAttr = attr.getNamedItem("favoriteGroups");
		if (favoriteGroupsAttr == null || favoriteGroupsAttr.getNodeValue() == null || favoriteGroupsAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute favoriteGroups defined");
		} else {
			String favoriteGroupsString = favoriteGroupsAttr.getNodeValue();
			favoriteGroups = new ArrayList<String>(Arrays.asList(favoriteGroupsString.split(";")));
		}
		
		Node favoriteInstancesAttr = attr.getNamedItem("favoriteInstances");
		if (favoriteInstancesAttr == null || favoriteInstancesAttr.getNodeValue() == null || favoriteInstancesAttr.getNodeValue().equals("")) {
			logger.debug("There is no resource attribute favoriteInstances defined");
		} else {
			String favoriteInstancesString = favoriteInstancesAttr.getNodeValue();
			favoriteInstances = new ArrayList<String>(Arrays.asList(favoriteInstancesString.split(";")));
		}
		
		// Base-class fields are filled only when every check above has passed.
		return super.load(attribute);
	}	
	
	/**
	 * Builds a standalone ResourceAttribute element from this object's fields, writing only the
	 * fields declared in this class. Returns null if the DOM parser cannot be configured.
	 */
	public Node makeXMLElement() {
		Document doc = null;
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();

		javax.xml.parsers.DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		// Each call creates a fresh Document, so elements returned by separate calls belong to
		// different documents.
		doc = parser.newDocument();

		org.w3c.dom.Element root = null;
		root = doc.createElement("ResourceAttribute");

		// Written as is, with no null substitution, unlike most fields below.
		root.setAttribute("key", key);
		if (nameKey != null) {
			root.setAttribute("nameKey", String.valueOf(nameKey));
		} else {
			// An empty nameKey written here would make load return false if this element is read
			// back.
			root.setAttribute("nameKey", "");
		}

		// Written without a null check; after a load it is never null, because load applies the
		// FLOAT default.
		root.setAttribute("dataType", dataType);

		// Null is written as an empty string, and load treats an empty string as absent. A null
		// minValue therefore stays null after a write-then-load round trip.
		if (minValue != null) {
			root.setAttribute("minVal", String.valueOf(minValue));
		} else {
			root.setAttribute("minVal", "");
		}
		if (maxValue != null) {
			root.setAttribute("maxVal", String.valueOf(maxValue));
		} else {
			root.setAttribute("maxVal", "");
		}

		if (defaultHighThreshold != null) {
			root.setAttribute("defHighThreshold", String.valueOf(defaultHighThreshold));
		} else {
			root.setAttribute("defHighThreshold", "");
		}
		if (defaultLowThreshold != null) {
			root.setAttribute("defLowThreshold", String.valueOf(defaultLowThreshold));
		} else {
			root.setAttribute("defLowThreshold", "");
		}

		if (rated != null) {
			root.setAttribute("isRate", String.valueOf(rated));
		} else {
			root.setAttribute("isRate", "");
		}

		if (defaultMonitored != null) {
			root.setAttribute("defaultMonitored", String.valueOf(defaultMonitored));
		} else {
			root.setAttribute("defaultMonitored", "");
		}

		if (dashboardOrder != null) {
			root.setAttribute("dashboardOrder", String.valueOf(dashboardOrder));
		} else {
			root.setAttribute("dashboardOrder", "");
		}

		if (defaultAlertLevel != null) {
			root.setAttribute("defaultAlertLevel", String.valueOf(defaultAlertLevel));
		} else {
			root.setAttribute("defaultAlertLevel", "");
		}

		// discrete, impact, property, keyAttribute and propertyHistoryEnabled start non-null, so
		// they are written as "true" or "false" unless a setter stored null.
		if (discrete != null) {
			root.setAttribute("isDiscrete", String.valueOf(discrete));
		} else {
			root.setAttribute("isDiscrete", "");
		}

		if (impact != null) {
			root.setAttribute("isImpact", String.valueOf(impact));
		} else {
			root.setAttribute("isImpact", "");
		}

		if (dtType != null) {
			root.setAttribute("dtType", dtType);
		} else {
			root.setAttribute("dtType", "");
		}

		if (property != null) {
			root.setAttribute("isProperty", String.valueOf(property));
		} else {
			root.setAttribute("isProperty", "");
		}

		if (propertyHistoryEnabled != null) {
			root.setAttribute("isPropertyHistoryEnabled", String.valueOf(propertyHistoryEnabled));
		} else {
			root.setAttribute("isPropertyHistoryEnabled", "");
		}

		if (keyAttribute != null) {
			root.setAttribute("keyAttribute", String.valueOf(keyAttribute));
		} else {
			root.setAttribute("keyAttribute", "");
		}

		if (derived != null) {
			root.setAttribute("isDerived", String.valueOf(derived));
		} else {
			root.setAttribute("isDerived", "");
		}
		
		if (expression != null) {
			root.setAttribute("expression", String.valueOf(expression));
		} else {
			root.setAttribute("expression", "");
		}
		
		if (hidden != null) {
			root.setAttribute("hidden", String.valueOf(hidden));
		} else {
			root.setAttribute("hidden", "");
		}
		
		if (isKpi != null) {
			root.setAttribute("isKpi", String.valueOf(isKpi));
		} else {
			root.setAttribute("isKpi", "");
		}
		
		if (dtEnabled != null) {
			root.setAttribute("dtEnabled", String.valueOf(dtEnabled));
		} else {
			root.setAttribute("dtEnabled", "");
		}
		
		// Joins with a separator before every element after the first. For example, [g1, g2]
		// becomes "g1;g2", and an empty list becomes "".
		if (favoriteGroups != null) {
			StringBuilder favoriteGroupsString = new StringBuilder();
			for (String favoriteGroup: favoriteGroups) {
				if (favoriteGroupsString.length() != 0) {
					favoriteGroupsString.append(";");
				}
				favoriteGroupsString.append(favoriteGroup);
			}
			root.setAttribute("favoriteGroups", favoriteGroupsString.toString());
		} else {
			root.setAttribute("favoriteGroups", "");
		}
		
		if (favoriteInstances != null) {
			StringBuilder favoriteInstancesString = new StringBuilder();
			for (String favoriteInstance: favoriteInstances) {
				if (favoriteInstancesString.length() != 0) {
					favoriteInstancesString.append(";");
				}
				favoriteInstancesString.append(favoriteInstance);
			}
			root.setAttribute("favoriteInstances", favoriteInstancesString.toString());
		} else {
			root.setAttribute("favoriteInstances", "");
		}
		
		// The element is attached to its new document, so its owner document is that one. To place
		// it in another document, use importNode or adoptNode.
		doc.appendChild(root);

		return root;
	}
	
	public Integer getDashboardOrder() {
		return dashboardOrder;
	}

	public void setDashboardOrder(Integer dashboardOrder) {
		this.dashboardOrder = dashboardOrder;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Integer getDefaultAlertLevel() {
		return defaultAlertLevel;
	}

	public void setDefaultAlertLevel(Integer defaultAlertLevel) {
		this.defaultAlertLevel = defaultAlertLevel;
	}

	public Double getDefaultHighThreshold() {
		return defaultHighThreshold;
	}

	public void setDefaultHighThreshold(Double defaultHighThreshold) {
		this.defaultHighThreshold = defaultHighThreshold;
	}

	public Double getDefaultLowThreshold() {
		return defaultLowThreshold;
	}

	public void setDefaultLowThreshold(Double defaultLowThreshold) {
		this.defaultLowThreshold = defaultLowThreshold;
	}

	/**
	 * Returns Boolean rather than boolean and may be null, so unboxing it without a check can
	 * throw.
	 */
	public Boolean isDefaultMonitored() {
		return defaultMonitored;
	}

	/**
	 * The primitive overload always stores a non-null value; a null argument resolves to the
	 * Boolean overload below.
	 */
	public void setDefaultMonitored(boolean defaultMonitored) {
		this.defaultMonitored = defaultMonitored;
	}
	
	public void setDefaultMonitored(Boolean defaultMonitored) {
		this.defaultMonitored = defaultMonitored;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public Boolean isRated() {
		return rated;
	}

	/**
	 * Same pairing as setDefaultMonitored: the primitive overload boxes its argument, and the
	 * Boolean overload accepts null.
	 */
	public void setRated(boolean rated) {
		this.rated = rated;
	}
	
	public void setRated(Boolean rated) {
		this.rated = rated;
	}

	public Boolean isDiscrete() {
		return discrete;
	}

	public void setDiscrete(Boolean discrete) {
		this.discrete = discrete;
	}
	
	public Boolean isProperty() {
		return property;
	}

	public void setProperty(Boolean property) {
		this.property = property;
	}
	
	public Boolean isPropertyHistoryEnabled() {
		return propertyHistoryEnabled;
	}

	public void setPropertyHistoryEnabled(Boolean propertyHistoryEnabled) {
		this.propertyHistoryEnabled = propertyHistoryEnabled;
	}
	
	public Boolean isKeyAttribute() {
		return keyAttribute;
	}

	public void setKeyAttribute(Boolean keyAttribute) {
		this.keyAttribute = keyAttribute;
	}
	
	/**
	 * Null and objects of other types give false through the instanceof test. Two descriptions
	 * with equal keys are equal even if every other field differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceAttributeDescribe)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ResourceAttributeDescribe rhs = (ResourceAttributeDescribe) obj;
		return Objects.equals(key, rhs.key);
	}
	
	/**
	 * Hashes the same single field that equals compares, so the two stay consistent in hash-based
	 * collections.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(key);
	}
	
	/**
	 * Shows only the key, for example "ResourceAttributeDescribe[key=cpu]".
	 */
	@Override
	public String toString() {
		return new StringJoiner(", ", ResourceAttributeDescribe.class.getSimpleName() + "[", "]").add("key=" + this.key).toString();
	}

	public Boolean isImpact() {
		return impact;
	}

	public void setImpact(Boolean impact) {
		this.impact = impact;
	}

	public String getDtType() {
		return dtType;
	}

	public void setDtType(String dtType) {
		this.dtType = dtType;
	}

	public Boolean isDerived() {
		return derived;
	}

	public void setDerived(Boolean derived) {
		this.derived = derived;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public Boolean isHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean isKpi() {
		return isKpi;
	}

	public void setIsKpi(Boolean isKpi) {
		this.isKpi = isKpi;
	}

	public Boolean isDtEnabled() {
		return dtEnabled;
	}

	public void setDtEnabled(Boolean dtEnabled) {
		this.dtEnabled = dtEnabled;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller are seen by this object and by
	 * makeXMLElement.
	 */
	public List<String> getFavoriteGroups() {
		return favoriteGroups;
	}

	public void setFavoriteGroups(List<String> favoriteGroups) {
		this.favoriteGroups = favoriteGroups;
	}

	public List<String> getFavoriteInstances() {
		return favoriteInstances;
	}

	/**
	 * Stores the given reference directly; later changes to that list show through this object.
	 */
	public void favoriteInstances(List<String> favoriteInstances) {
		this.favoriteInstances = favoriteInstances;
	}
}
