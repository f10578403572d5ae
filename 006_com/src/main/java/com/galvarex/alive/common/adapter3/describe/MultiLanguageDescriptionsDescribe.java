/*
 * Holds the localized names for one language code: a list of key-numbered name entries plus an
 * optional version. Entries are added directly or through getOrAddName, which reuses an existing
 * key or allocates the next free one. makeXMLElement writes the whole set as a Names element with
 * a lang attribute. Equality and hashing look only at the language code.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * List of names of resource kinds, events and metrics for specific language.
 */
public class MultiLanguageDescriptionsDescribe implements Serializable {
	
	/**
	 * default serial UID
	 */
	private static final long	serialVersionUID	= -5438459084946883155L;
	private static final Logger	log					= Logger.getLogger(MultiLanguageDescriptionsDescribe.class);
	
	/**
	 * The no-argument constructor sets this to en. It is the only input to equals and hashCode.
	 */
	private String		langCode			= null;
	private Integer		version				= null;
	private List<NameDescribe> 	names				= new ArrayList<NameDescribe>();

	
	public MultiLanguageDescriptionsDescribe() {
		this("en");
	}
	
	public MultiLanguageDescriptionsDescribe(String lang) {
		this(lang, null);
	}
	
	public MultiLanguageDescriptionsDescribe(String lang, List<NameDescribe> names) {
		this.langCode = lang;
		// The given list is copied, so later changes to the caller's list do not reach this
		// describe; null gives an empty list.
		this.names = names != null ? new ArrayList<>(names) : new ArrayList<NameDescribe>();
	}

	public Node makeXMLElement() {
		Document doc = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("Names");
		root.setAttribute("lang", this.langCode);
		
		// Entries are written in list order, each imported from the element returned by its own
		// makeXMLElement.
		for (NameDescribe n : this.names){
			root.appendChild(doc.importNode(n.makeXMLElement(),true));
		}
		
		doc.appendChild(root);
		
		return root;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return langCode;
	}

	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.langCode = lang;
	}
	
	/**
	 * Returns version of localized names content.
	 * 
	 * @return version of localized names content
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param value version of localized names content.
	 */
	public void setVersion(Integer value) {
		this.version = value;
	}

	/**
	 * @return the names
	 */
	public List<NameDescribe> getNames() {
		return names;
	}

	/**
	 * @param names the names to set
	 */
	public void setNames(List<NameDescribe> names) {
		// Unlike the constructor, this stores the given list itself, so later addName calls also
		// change the caller's list.
		this.names = names;
	}
	
	public void addName(NameDescribe name) {
		if (name != null) {
			this.names.add(name);
		}
	}
	
	public void addNames(Collection<NameDescribe> names) {
		if (names != null) {
			this.names.addAll(names);
		}
	}
	
	/**
	 * Returns the key of the first entry whose short name equals shortName and whose long name is
	 * either equal or null on both sides. Otherwise it adds a new entry keyed one above the
	 * largest key seen. For example, keys 3 and 7 with no match give 8, and an empty list gives 1.
	 */
	public Integer getOrAddName(String shortName, String longName) {
		int next = 0;
		for (NameDescribe name : this.names) {
			if (name.getShortDescription().equals(shortName) && (longName == null && name.getLongDescription() == null 
					|| (longName != null && name.getLongDescription() != null && name.getLongDescription().equals(longName)))) {
				return name.getKey();
			}
			next = Math.max(next,  name.getKey());
		}
		next++;
		NameDescribe newName = new NameDescribe(shortName, longName, next);
		this.names.add(newName);
		return next;
	}
	
	@Override
	public int hashCode() {
		return langCode != null ? langCode.hashCode() : 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		else if (obj instanceof MultiLanguageDescriptionsDescribe) {
			MultiLanguageDescriptionsDescribe other = (MultiLanguageDescriptionsDescribe)obj;
			// Two describes with a null language code are unequal unless they are the same object;
			// names and version are ignored.
			return langCode != null && other.langCode != null && langCode.equals(other.langCode);
		}
		return false;
	}

}
