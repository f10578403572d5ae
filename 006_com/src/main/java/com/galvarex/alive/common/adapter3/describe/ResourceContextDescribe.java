/*
 * Holds a resource context read from the attributes of an XML node and turns it back into a DOM
 * element. load fills every field, while loadDynamic fills only adapterKind and resourceKind and
 * leaves the rest as they were. Both log any exception raised while reading attributes and report
 * it as false instead of throwing it. makeXMLElement builds a new Document on each call and
 * returns its "ResourceContext" root, so a caller putting it into another document has to import
 * it first. Equality and hashing depend on key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ResourceContextDescribe implements Serializable {

    private static final long serialVersionUID = -5754225626554391380L;

    private static final Logger logger = Logger.getLogger(ResourceContextDescribe.class);

    private String key = null;
    private Integer nameKey = null;
    private String adapterKind = null;
    private String resourceKind = null;
    private String resourceTarget = null;
    private String filter;
    /**
     * Starts as false, so an object that was never loaded still has a non-null value here.
     */
    private Boolean isGroupedResource = false;

    public boolean load(Node resource, boolean isResourceContextFromPropertyDynamicAction) {
        NamedNodeMap attr = resource.getAttributes();

        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        }

        AttrGetter attrGetter = new AttrGetter(attr);
        // Fields are assigned in order, so a failure partway through leaves the earlier fields
        // overwritten and the later ones still holding their old values.
        try
        {
            this.key = attrGetter.getReqAttrAsString("key");
            // With the flag set, a missing nameKey is allowed and null is passed as the default.
            // Otherwise the required getter is used, so a missing nameKey makes load return false.
            // Both spellings are passed in either case.
            if (isResourceContextFromPropertyDynamicAction) {
                this.nameKey = attrGetter.getOptAttrAsInt("nameKey", "namekey", null);
            } else {
                this.nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");
            }
            this.adapterKind = attrGetter.getReqAttrAsString("adapterKind");
            this.resourceKind = attrGetter.getReqAttrAsString("resourceKind");
            this.resourceTarget = attrGetter.getOptAttrAsString("resourceTarget");
            this.filter = attrGetter.getOptAttrAsString("filter");
            // The explicit false default keeps this field non-null when the attribute is absent.
            this.isGroupedResource = attrGetter.getOptAttrAsBoolean("isGroupedResource", false);
        }
        catch (Exception ex)
        {
            logger.fatal(ex);
            return false;
        }

        return true;
    }

    /**
     * Reads only the two kind attributes. Values set earlier in key, nameKey and the other fields
     * stay in place, so calling this after load replaces just these two.
     */
    public boolean loadDynamic(Node resource) {
        NamedNodeMap attr = resource.getAttributes();

        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        }

        AttrGetter attrGetter = new AttrGetter(attr);
        try
        {
            this.adapterKind = attrGetter.getReqAttrAsString("adapterKind");
            this.resourceKind = attrGetter.getReqAttrAsString("resourceKind");
        }
        catch (Exception ex)
        {
            logger.fatal(ex);
            return false;
        }

        return true;
    }

    /**
     * Returns null only when no DocumentBuilder can be configured. Otherwise it returns a root
     * element that belongs to its own new document.
     */
    public Node makeXMLElement() {

        Document doc = null;

     // Get a DocumentBuilderFactory
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            // Use the factory to get an DOM xml parser
            parser = factory.newDocumentBuilder();
          } catch (ParserConfigurationException e) {
          logger.fatal(e);
          return null;
        }
        doc = parser.newDocument();

        Element root = null;
        root = doc.createElement("ResourceContext");

        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("key", this.key);
        // nameKey can be null here after a load with the property-dynamic-action flag set, and it
        // is passed to setReq in that state.
        attrSetter.setReq("nameKey", this.nameKey);
        attrSetter.setReq("adapterKind", this.adapterKind);
        attrSetter.setReq("resourceKind", this.resourceKind);
        attrSetter.setOpt("resourceTarget", this.resourceTarget);
        attrSetter.setOpt("filter", this.filter);
        // The false argument matches the default that load uses for the same attribute.
        attrSetter.setOpt("isGroupedResource", this.isGroupedResource, false);

        // Appending root makes it the document element. The node stays owned by this document,
        // which is why ResourceGroupDescribe imports child elements rather than appending them
        // directly.
        doc.appendChild(root);
        return root;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public String getResourceTarget() {
        return resourceTarget;
    }

    public void setResourceTarget(String resourceTarget) {
        this.resourceTarget = resourceTarget;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Boolean getIsGroupedResource() {
        return isGroupedResource;
    }

    public void setIsGroupedResource(Boolean isGroupedResource) {
        this.isGroupedResource = isGroupedResource;
    }

    @Override
    public String toString() {
        return "ResourceContextDescribe{" +
                "key='" + key + '\'' +
                ", nameKey=" + nameKey +
                ", adapterKind='" + adapterKind + '\'' +
                ", resourceKind='" + resourceKind + '\'' +
                ", resourceTarget='" + resourceTarget + '\'' +
                ", filter='" + filter + '\'' +
                ", isGroupedResource='" + isGroupedResource + '\'' +
                '}';
    }

    /**
     * Only key is compared, so two contexts with the same key but different kinds or filters count
     * as equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        // Running the instanceof check first also returns false for null, before the identity
        // shortcut.
        if (!(obj instanceof ResourceContextDescribe)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ResourceContextDescribe rhs = (ResourceContextDescribe) obj;
        return Objects.equals(key, rhs.key);
    }

    @Override
    public int hashCode() {

        return Objects.hash(key);
    }
}
