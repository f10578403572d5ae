/*
 * Reads a ReclaimableCapacitySettings DOM element into an optional inherit-policy value and up to
 * five child settings objects, and writes those children back out as a new element. load fills the
 * fields from the node's attributes and child elements, handleInheritPolicy copies the five child
 * references from another policy's settings of this same class, and makeXMLElement rebuilds an
 * element from whichever children are non-null. All three paths share the five child fields, so a
 * child that load never filled is left out of the output.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Parses ReclaimableCapacitySettings element
 * 
 */
@Deprecated
public class ReclaimableCapacitySettingsDescribe extends AbstractSettingsDescribe
{
	private static final long serialVersionUID = 1298965192519596523L;
	private static final Logger logger = LogManager.getLogger(ReclaimableCapacitySettingsDescribe.class);

	/**
	 * Filled by load from the element's attributes; its nullness alone decides whether missing
	 * children are logged.
	 */
	private String inheritPolicy;
	/**
	 * This and the four child fields below stay null until load, a setter or handleInheritPolicy
	 * assigns them.
	 */
	private IdleSettingsDescribe idleSettngs;
	private PoweredOffSettingsDescribe poweredOffSettngs;
	private UnderusedSettingsDescribe underusedSettings;
	private UnUsedSettingsDescribe unUsedSettngs;
	private WasteSettingsDescribe wasteSettings;

	/**
	 * Initializes inheritPolicy to null
	 */
	public ReclaimableCapacitySettingsDescribe()
	{
		inheritPolicy = null;
	}

	/**
	 * Gets the <i>inheritPolicy</i> of the ReclaimableCapacitySettings node.
	 * <p>
	 * Returns null if this is not an inherit policy.
	 * 
	 * @return inheritPolicy
	 */
	@Override
	public String getInheritPolicy()
	{
		return inheritPolicy;
	}

	/**
	 * Returns IdleSettings
	 * 
	 * @return idleSettngs
	 */
	public IdleSettingsDescribe getIdleSettngs()
	{
		return idleSettngs;
	}

	/**
	 * Returns PoweredOffSettings
	 * 
	 * @return poweredOffSettngs
	 */
	public PoweredOffSettingsDescribe getPoweredOffSettngs()
	{
		return poweredOffSettngs;
	}

	/**
	 * Returns UnderusedSettings
	 * 
	 * @return the underusedSettings
	 */
	public UnderusedSettingsDescribe getUnderusedSettings()
	{
		return underusedSettings;
	}

	/**
	 * Returns UnUsedSettings
	 * 
	 * @return the unUsedSettngs
	 */
	public UnUsedSettingsDescribe getUnUsedSettngs()
	{
		return unUsedSettngs;
	}

	/**
	 * Returns WasteSettings
	 * 
	 * @return the wasteSettings
	 */
	public WasteSettingsDescribe getWasteSettings()
	{
		return wasteSettings;
	}

	/**
	 * Sets IdleSettings
	 * 
	 * @param idle the IdleSettings
	 */
	public void setIdleSettngs(IdleSettingsDescribe idle)
	{
		idleSettngs = idle;
	}

	/**
	 * Sets PoweredOffSettings
	 * 
	 * @param poweredOff the PoweredOffSettings
	 */
	public void setPoweredOffSettngs(PoweredOffSettingsDescribe poweredOff)
	{
		poweredOffSettngs = poweredOff;
	}

	/**
	 * Sets UnderusedSettings
	 * 
	 * @param underusedSettings
	 */
	public void setUnderusedSettings(UnderusedSettingsDescribe underusedSettings)
	{
		this.underusedSettings = underusedSettings;
	}

	/**
	 * Sets UnUsed settings
	 * 
	 * @param unUsedSettngs
	 */
	public void setUnUsedSettngs(UnUsedSettingsDescribe unUsedSettngs)
	{
		this.unUsedSettngs = unUsedSettngs;
	}

	/**
	 * Sets the wasteSettings
	 * 
	 * @param waste the WasteSettings
	 */
	public void setWasteSettings(WasteSettingsDescribe waste)
	{
		this.wasteSettings = waste;
	}

	/**
	 * Loads ReclaimableCapacitySettings from DOM Node.
	 * 
	 * @param reclaimableCapacitySettingsNode The <i>ReclaimableCapacitySettings</i>
	 *            node.
	 * @return true if success; false if fail.
	 */
	@Override
	public boolean load(Node reclaimableCapacitySettingsNode)
	{
		NamedNodeMap usableCapacitySettingsAttributes = ParseDescribeUtil
				.getAttributesForElement(reclaimableCapacitySettingsNode, "ReclaimableCapacitySettings");

		// Without attributes the load stops here with false, before any field is touched, so
		// earlier values survive.
		if (usableCapacitySettingsAttributes == null)
		{
			return false;
		}

		inheritPolicy = ParseDescribeUtil
				.getInheritPolicySettingStringAttribute(usableCapacitySettingsAttributes, "ReclaimableCapacitySettings", false);

		// Being an inherit policy does not skip parsing the children below; it only silences the
		// missing-element debug messages.
		boolean isInherit = inheritPolicy != null;

		// IdleSettings
		boolean idleSettingsElementPresent = false;
		// PoweredOffSettings
		boolean poweredOffSettingsElementPresent = false;
		// UnderusedSettings
		boolean underusedSettingsElementPresent = false;
		// UnUsedSettings
		boolean unUsedSettingsElementPresent = false;
		// WasteSettings
		boolean wasteSettingsElementPresent = false;

		// Get all related child elements
		NodeList childList = reclaimableCapacitySettingsNode.getChildNodes();
		// Every child node is visited, including text and whitespace nodes, which match none of
		// the names and are ignored. Names are trimmed and compared case-insensitively, so an
		// element named idlesettings is handled as IdleSettings.
		for (int c = 0; c < childList.getLength(); c++)
		{
			Node child = childList.item(c);

			if ("IdleSettings".equalsIgnoreCase(child.getNodeName().trim()))
			{
				// The presence flag is set before loading, so a child that fails to load still
				// counts as present and logs nothing. The field changes only on a successful load;
				// if IdleSettings appears twice, the later successful one wins.
				idleSettingsElementPresent = true;
				IdleSettingsDescribe tmp = new IdleSettingsDescribe();
				if (tmp.load(child))
				{
					idleSettngs = tmp;
				}
			}
			else if ("PoweredOffSettings".equalsIgnoreCase(child.getNodeName().trim()))
			{
				poweredOffSettingsElementPresent = true;
				PoweredOffSettingsDescribe tmp = new PoweredOffSettingsDescribe();
				if (tmp.load(child))
				{
					poweredOffSettngs = tmp;
				}
			}
			else if ("UnderusedSettings".equalsIgnoreCase(child.getNodeName().trim()))
			{
				underusedSettingsElementPresent = true;
				UnderusedSettingsDescribe tmp = new UnderusedSettingsDescribe();
				if (tmp.load(child))
				{
					underusedSettings = tmp;
				}
			}
			else if ("UnUsedSettings".equalsIgnoreCase(child.getNodeName().trim()))
			{
				unUsedSettingsElementPresent = true;
				UnUsedSettingsDescribe tmp = new UnUsedSettingsDescribe();
				if (tmp.load(child))
				{
					unUsedSettngs = tmp;
				}
			}
			else if ("WasteSettings".equalsIgnoreCase(child.getNodeName().trim()))
			{
				wasteSettingsElementPresent = true;
				WasteSettingsDescribe tmp = new WasteSettingsDescribe();
				if (tmp.load(child))
				{
					wasteSettings = tmp;
				}
			}
		}

		// A missing child is only logged at debug level and does not change the result.
		if (!isInherit && idleSettingsElementPresent == false)
		{
			logger.debug("Missing required IdleSettings element under ReclaimableCapacitySettings");
		}

		if (!isInherit && poweredOffSettingsElementPresent == false)
		{
			logger.debug("Missing required PoweredOffSettings element under ReclaimableCapacitySettings");
		}

		if (!isInherit && underusedSettingsElementPresent == false)
		{
			logger.debug("Missing required UnderusedSettings element under ReclaimableCapacitySettings");
		}

		if (!isInherit && unUsedSettingsElementPresent == false)
		{
			logger.debug("Missing required UnUsedSettings element under ReclaimableCapacitySettings");
		}

		if (!isInherit && wasteSettingsElementPresent == false)
		{
			logger.debug("Missing required WasteSettings element under ReclaimableCapacitySettings");
		}

		// True is returned whenever the attributes were found, whatever happened to the children.
		return true;
	}

	@Override
	public void handleInheritPolicy(PolicyDescribe srcPolicy)
	{
		// The child fields receive the same objects the source holds, not copies, and
		// inheritPolicy itself is left unchanged.
		ReclaimableCapacitySettingsDescribe srcReclaimableCapacitySettings = srcPolicy
				.getSettings(ReclaimableCapacitySettingsDescribe.class);
		idleSettngs = srcReclaimableCapacitySettings.idleSettngs;
		poweredOffSettngs = srcReclaimableCapacitySettings.poweredOffSettngs;
		underusedSettings = srcReclaimableCapacitySettings.underusedSettings;
		unUsedSettngs = srcReclaimableCapacitySettings.unUsedSettngs;
		wasteSettings = srcReclaimableCapacitySettings.wasteSettings;
	}

	@Override
	public Node makeXMLElement()
	{
		// Each call builds a separate Document; if the builder cannot be configured, the failure
		// is logged and null is returned.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try
		{
			parser = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			logger.warn("Failed to create document builder", e);
			return null;
		}

		Document doc = parser.newDocument();
		Element root = doc.createElement("ReclaimableCapacitySettings");
		doc.appendChild(root);

		// Each child builds its element in its own document, so importNode with deep set to true
		// copies it into this one; appending the foreign node directly would raise a DOM
		// wrong-document error. Children are always written in the order idle, powered off,
		// underused, unused, waste, whatever order load saw them in.
		if (idleSettngs != null)
		{
			root.appendChild(doc.importNode(idleSettngs.makeXMLElement(), true));
		}
		if (poweredOffSettngs != null)
		{
			root.appendChild(doc.importNode(poweredOffSettngs.makeXMLElement(), true));
		}
		if (underusedSettings != null)
		{
			root.appendChild(doc.importNode(underusedSettings.makeXMLElement(), true));
		}
		if (unUsedSettngs != null)
		{
			root.appendChild(doc.importNode(unUsedSettngs.makeXMLElement(), true));
		}
		if (wasteSettings != null)
		{
			root.appendChild(doc.importNode(wasteSettings.makeXMLElement(), true));
		}

		// The returned root is still this document's document element, and inheritPolicy is not
		// written onto it.
		return root;
	}
}
