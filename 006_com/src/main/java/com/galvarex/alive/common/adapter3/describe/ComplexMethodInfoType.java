/*
 * Base for the ComplexMethodInfo element kinds. load reads a required dataType and a list of
 * Metadata children, and save writes them onto an element supplied by a subclass. Equality and
 * hashing depend on dataType alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComplexMethodInfoType implements Serializable
{

	private static final long serialVersionUID = 3278464475596011238L;

	private static final Logger logger = Logger.getLogger(ComplexMethodInfoType.class);
	private String datatype=null;
	/**
	 * Replaced by a fresh list on every load, so its contents always come from the latest parse or
	 * setter.
	 */
	private List<MetadataDescribe> metadataCollection = new ArrayList<>();

	public boolean load(Node node)
	{
		// Cleared first, so a failed load leaves an empty or partial list, never the metadata from
		// an earlier load.
		metadataCollection = new ArrayList<>();
		NamedNodeMap attr = node.getAttributes();
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}//if
		AttrGetter attrGetter=new AttrGetter(attr);
		try
		{
			// Accepts "dataType" or "datatype"; any exception while reading is logged and load
			// returns false.
			datatype=attrGetter.getReqAttrAsString("dataType", "datatype");
		}//try
		catch (Exception ex)
		{
			logger.fatal(ex);
			return false;
		}//catch
		NodeList childList=node.getChildNodes();
		if (null!=childList)
		{
			for (int k=0;k<childList.getLength();k++)
			{
				Node child=childList.item(k);
				// Matched after trimming and without regard to case; other children are ignored.
				if ("Metadata".equalsIgnoreCase(child.getNodeName().trim()))
				{
					MetadataDescribe temp=new MetadataDescribe();
					if (!temp.load(child))
					{
						// Stops at the first Metadata child that fails to load; metadata loaded
						// before it stays in the list.
						return false;
					}//if
					metadataCollection.add(temp);
				}//if Metadata
			}//for k
		}//if
		return true;
	}//load

	public boolean save(Document doc, Element element)
	{
		AttrSetter attrSetter=new AttrSetter(element);
		attrSetter.setReq("dataType", datatype);

		for (MetadataDescribe metadata: metadataCollection)
		{
			// Each Metadata element is built in its own document, so importNode makes a deep copy
			// owned by doc, because DOM does not let a node from another document be appended.
			element.appendChild(doc.importNode(metadata.makeXMLElement(), true));
		}//for
		return true;
	}//save

	/**
	 * @return the datatype
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * @param datatype the datatype to set
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * @return the metadataCollection
	 */
	public List<MetadataDescribe> getMetadataCollection() {
		return metadataCollection;
	}

	/**
	 * @param metadataCollection the metadataCollection to set
	 */
	public void setMetadataCollection(List<MetadataDescribe> metadataCollection) {
		this.metadataCollection = metadataCollection;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any subclass passes this test, so, for example, a set and a list description with the
		// same dataType are equal.
		if (!(obj instanceof ComplexMethodInfoType))
		{
			return false;
		}

		if (this == obj)
		{
			return true;
		}

		ComplexMethodInfoType rhs = (ComplexMethodInfoType) obj;
		return Objects.equals(datatype, rhs.getDatatype());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(datatype);
	}

	@Override
	public String toString()
	{
		return new StringJoiner(", ", ComplexMethodInfoType.class.getSimpleName() + "[", "]")
				.add("datatype=" + datatype)
				.toString();
	}
}
