/*
 * Holds an adapter's credentials as Credential children and keeps the adapter XML, describe.xml,
 * localization data and object types consistent as credentials are created or deleted. Every
 * lookup filters the current children down to Credential instances through getCredentials.
 * newCredential writes the new credential to both files, registers its localized name, adds it to
 * the tree and then gives it Username and Password fields. deleteCredential undoes this: it
 * removes the XML entries and localization for the credential and its fields, clears object types
 * that refer to its key, and removes it from the tree. removeChild sends tree removals through
 * deleteCredential.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class Credentials extends ManagementPackExplorerObject {
	private static final Logger logger = Logger.getLogger(Credentials.class);

	public Credentials(Adapter parent) {
		super(parent);
	}

	/**
	 * Scans every credential without stopping, so if keys repeat the last match wins; returns null
	 * when none matches.
	 */
	public String getCredentialNameByKey(String key) {
		String credentialName = null;
		for (Credential credential : this.getCredentials()) {
			if (credential.getKey().equals(key)) {
				credentialName = credential.getLocalizedName();
			}
		}

		return credentialName;
	}

	/**
	 * Same scan as getCredentialNameByKey, matched on the localized name instead; the last match
	 * wins and null means no match.
	 */
	public String getCredentialKeyByName(String name) {
		String credentialKey = null;
		for (Credential credential : this.getCredentials()) {
			if (credential.getLocalizedName().equals(name)) {
				credentialKey = credential.getKey();
			}
		}
		return credentialKey;
	}

	public List<String> getCredentialNames() {
		List<String> credentialNames = new ArrayList<>();
		for (Credential credential : this.getCredentials()) {
			credentialNames.add(credential.getLocalizedName());
		}
		return credentialNames;
	}

	/**
	 * Builds a new list on each call, so adding to or removing from the result leaves the children
	 * unchanged.
	 */
	public List<Credential> getCredentials() {
		List<Credential> credentials = new ArrayList<>();
		for (ManagementPackExplorerObject object : getChildren()) {
			if (object instanceof Credential) {
				credentials.add((Credential) object);
			}
		}
		return credentials;
	}

	private String getCredentialName() {
		return this.getName("Credential", this.getCredentials());
	}

	public void newCredential() {
		try {
			String nameKey = this.getAdapter().getAvailableNameKey();
			// The key comes from the inherited getName, given the base "Credential" and the
			// existing credentials.
			String key = this.getCredentialName();

			Credential newCredential = new Credential(this, key, nameKey);
			AdapterXMLWriter writer = this.getAdapter().getXMLWriter();
			// The credential is written and the adapter XML saved before describe.xml is touched,
			// so a failure in the describe update leaves the adapter XML already changed.
			newCredential.write(writer);
			writer.save();

			File describeXML = this.getAdapter().paths().describeXML().toFile();
			DescribeUpdater du = new DescribeUpdater(describeXML);
			du.addCredential(newCredential);

			// The key doubles as the first localized name, so the new credential shows its key
			// until it is renamed.
			this.getAdapter().setLocalizedName(nameKey, key);
			this.add(newCredential);

			// Every new credential starts with a username and a password field
			newCredential.newCredentialField("Username");
			newCredential.newCredentialField("Password");

			// Mark the newly created Password field as a password field
			List<CredentialField> credFields = newCredential.getCredentialFields();
			// Matches on the key "Password"; updateData("password", "true") then stores the flag
			// in both XML files, not just in memory.
			for (CredentialField cF : credFields) {
				if (cF.getKey().equals("Password")) {
					cF.setPassword(true);
					cF.updateData("password", String.valueOf(cF.isPassword()));
				}
			}
		} catch (Exception e) {
			// Any failure stops the remaining steps, and earlier file and tree changes are not
			// undone.
			logger.error(e.getMessage());
		}

	}

	public void deleteCredential(Credential credential) {
		try {
			String file = this.getAdapter().paths().adapterXML().toOSString();
			AdapterXMLBuilder aBuilder = new AdapterXMLBuilder(file);
			aBuilder.deleteElementByKey("credentials", "credential", credential.getKey());

			File describeXML = this.getAdapter().paths().describeXML().toFile();
			DescribeUpdater du = new DescribeUpdater(describeXML);
			du.removeCredential(credential);

			// remove localization data
			this.getAdapter().removeLocalizedData(credential.getNameKey());
			// The field list is read while the credential still holds its fields, so each field's
			// name key can be removed from localization.
			List<CredentialField> credFields = credential.getCredentialFields();
			for (CredentialField credField : credFields) {
				this.getAdapter().removeLocalizedData(credField.getNameKey());
			}

			// clear the credential reference from object types that use it
			List<ManagementPackExplorerObject> objectTypes = this.getAdapter().getObjectTypes().getChildren();
			for (ManagementPackExplorerObject object : objectTypes) {
				ObjectType objectType = (ObjectType) object;
				if (objectType.getCredential().equals(credential.getKey())) {
					// The in-memory reference is cleared first, then the empty value is written
					// through updateData so the XML files match.
					objectType.setCredential("");
					if (objectType instanceof AdapterInstanceObjectType) {
						((AdapterInstanceObjectType) objectType).updateData("credential", "");
					} else {
						objectType.updateData("credential", "");
					}
				}
			}

			// The tree removal comes last, after the file and reference cleanup has succeeded.
			this.remove(credential);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void removeChild(ManagementPackExplorerObject child) {
		// Grandchildren are removed first; iterating over a copy keeps the loop independent of
		// changes removeChild makes to the child's list.
		Objects.requireNonNull(child, "The child argument cannot be null.");
		// remove all children first
		List<ManagementPackExplorerObject> children = child.getChildren();
		for (ManagementPackExplorerObject childObject : new ArrayList<>(children)) {
			child.removeChild(childObject);
		}
		// A child that is not a Credential throws ClassCastException here; nothing in this method
		// catches it.
		Credential credential = (Credential) child;
		this.deleteCredential(credential);
	}

	/**
	 * Write the credentials element Each credential is loaded from memory, and
	 * has its new values written to the XML file.
	 * 
	 * @param writer
	 *            - The AdapterXMLWriter used for writing.
	 */
	public void write(AdapterXMLWriter writer) {
		Objects.requireNonNull(writer, "Writer cannot be null");

		try {
			// Only Credential children are written, in child order; an exception from one
			// credential skips all the ones after it.
			for (ManagementPackExplorerObject object : getChildren()) {
				if (object instanceof Credential) {
					Credential credential = (Credential) object;
					credential.write(writer);
				}
			}
		} catch (Exception e) {
			logger.error("Cannot write Credentials element in adapter XML. " + e.getMessage());
		}
	}
}
