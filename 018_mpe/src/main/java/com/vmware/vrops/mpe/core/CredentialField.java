/*
 * Models one field of a credential: its key, label key, display order, required and password
 * flags, and field type. Edits reach disk through updateData, which changes the adapter XML
 * through AdapterXMLBuilder and then describe.xml through DescribeUpdater, translating the element
 * name into a describe attribute name on the way. write rebuilds the whole credentialField element
 * from the in-memory state and appends it under the credential element the caller passes in. The
 * display order has no field of its own and lives in the inherited internal order.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.CredentialFieldPropertySource;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class CredentialField extends ManagementPackExplorerObject {
	/**
	 * New fields start as required, non-password, string fields; Credentials.newCredential relies
	 * on the password default and switches it only for its Password field.
	 */
	private boolean isRequired = true;
	private boolean isPassword = false;
	private FieldType fieldType = FieldType.STRING;

	/**
	 * Maps element names to describe attribute names; every entry maps a name to itself, so a
	 * known name translates unchanged and an unknown one gives null from toAttribute.
	 */
	private static Map<String, String> elementToAttribute = new HashMap<String, String>();
	static {
		elementToAttribute.put("key", "key");
		elementToAttribute.put("nameKey", "nameKey");
		elementToAttribute.put("type", "type");
		elementToAttribute.put("dispOrder", "dispOrder");
		elementToAttribute.put("required", "required");
		elementToAttribute.put("password", "password");
		elementToAttribute.put("type", "type");
	}

	private static final Logger logger = Logger.getLogger(CredentialField.class);

	public CredentialField(Credential parent, String key, String nameKey) {
		super(parent, key, nameKey);
	}

	/**
	 * Reads the inherited internal order, so setDisplayOrder and setInternalOrder change the same
	 * value.
	 */
	public int getDisplayOrder() {
		return getInternalOrder();
	}

	public void setDisplayOrder(int dispOrder) {
		setInternalOrder(dispOrder);
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public boolean isPassword() {
		return isPassword;
	}

	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * The constructor only accepts a Credential parent, which is what this narrowing cast relies
	 * on.
	 */
	@Override
	public Credential getParent() {
		return (Credential) super.getParent();
	}

	/**
	 * The adapter XML always gets textContent, but describe.xml gets the stored fieldType for
	 * "type", so setFieldType must run first: after setFieldType(IP_ADDRESS), updateData("type",
	 * x) writes "ip" to describe.xml.
	 */
	public void updateData(String elementName, String textContent) {
		try {
			String adapterXML = this.getAdapter().paths().adapterXML().toOSString();
			AdapterXMLBuilder aBuilder = new AdapterXMLBuilder(adapterXML);
			aBuilder.updateCredentialField(this, elementName, textContent);

			File describeXML = this.getAdapter().paths().describeXML().toFile();
			DescribeUpdater du = new DescribeUpdater(describeXML);
			// An element name missing from the map gives null here, so the equals below throws;
			// the catch then logs it after the adapter XML has already been changed.
			String attribute = this.toAttribute(elementName);
			if (attribute.equals("type")) {
				du.updateCredentialField(this, attribute, this.fieldType.toAttributeValue());

			} else {
				du.updateCredentialField(this, attribute, textContent);
			}

		} catch (Exception e) {
			// Failures in either file are only logged, so a caller cannot tell whether both files
			// were updated.
			logger.error(e.getMessage());
		}
	}

	@Override
	public IPropertySource getPropertySource() {
		return new CredentialFieldPropertySource(this);
	}

	public String toAttribute(String element) {
		return elementToAttribute.get(element);
	}

	/**
	 * Reverse lookup done by scanning every entry for the first value equal to the attribute;
	 * returns null when no entry has that value.
	 */
	public String toElement(String attribute) {
		if (elementToAttribute.containsValue(attribute)) {
			Set<Map.Entry<String, String>> entrySet = elementToAttribute.entrySet();
			Iterator<Map.Entry<String, String>> it = entrySet.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue().equals(attribute)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Write this credential field as a child of the given credential element.
	 * 
	 * @param writer
	 *            - The AdapterXMLWriter used for writing. 
	 */
	public void write(AdapterXMLWriter writer, Element credentialElement) {
		// Only the writer is checked up front and outside the try, so a null writer throws to the
		// caller, while a null credentialElement fails inside the try and is only logged.
		Objects.requireNonNull(writer, "Writer cannot be null");

		try {
			// Make the credentialField element
			Element credentialFieldElement = writer.makeElement("credentialField");
			// add the internal text nodes
			// key
			writer.createTextNode("key", getKey(), credentialFieldElement);
			// label
			writer.createTextNode("nameKey", getNameKey(), credentialFieldElement);
			// displayOrder
			writer.createTextNode("dispOrder", String.valueOf(getDisplayOrder()), credentialFieldElement);
			// isRequired
			writer.createTextNode("required", String.valueOf(isRequired()), credentialFieldElement);
			// isPassword
			writer.createTextNode("password", String.valueOf(isPassword()), credentialFieldElement);
			// Field type
			writer.createTextNode("type", getFieldType().toAttributeValue(),credentialFieldElement);

			// add this element to the credential element
			credentialElement.appendChild(credentialFieldElement);
		} catch (Exception e) {
			// The key in the message identifies which field failed, since the error is logged
			// rather than thrown.
			logger.error("Cannot write CredentialField " + this.getKey() + ". " + e.getMessage());
		}
	}

}
