/*
 * Holds a set of named business services, each owning named tiers that group resource keys with
 * their identifiers, and converts that tree to and from a DOM document. The Document constructor
 * walks business-service-config, business-service, tier, resource and identifier elements in
 * nesting order. At each level it checks element names and required attributes. It builds the tree
 * top-down, so each object is already attached to its parent before its children are read. toXml
 * writes the same tree back out with the same element and attribute names the constructor reads.
 * Services and tiers are ordered and deduplicated by name, ignoring case.
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.exception.InvalidXMLException;
import com.galvarex.alive.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessServiceConfig implements Serializable {
    /**
     * Used only for debug traces while parsing; each call is guarded by isDebugEnabled, so the
     * string concatenation is skipped when debug is off.
     */
    private final static Logger logger = Logger.getLogger(BusinessServiceConfig.class);

    private static final long serialVersionUID = -6793538953745591122L;

    /**
     * Ordered by BusinessService.compareTo, which ignores case. Adding "Web" after "web" leaves
     * the set unchanged, and the first object is kept.
     */
    private final Set<BusinessService> businessServices = new TreeSet<>();

    /**
     * Starts with an empty set, to be filled through addBusinessService.
     */
    public BusinessServiceConfig() {

    }

    /**
     * Parses the whole tree eagerly. It throws InvalidXMLException at the first element with an
     * unexpected name, a missing required attribute, a blank service or tier name, or a bad
     * is-unique value, so no half-built config is returned. Non-element children such as
     * whitespace text and comments are skipped at every level.
     */
    public BusinessServiceConfig(Document document) throws InvalidXMLException {
        NodeList rootChildNodes = document.getChildNodes();
        for (int h = 0; h < rootChildNodes.getLength(); h++) {
            Node rootChildNode = rootChildNodes.item(h);

            // Node type 1 is the DOM element type. Every top-level element must be the config
            // root, so a differently named root is rejected rather than ignored.
            if (1 == rootChildNode.getNodeType()) {
                if (!XMLConstants.BUSINESS_SERVICE_CONFIG_NODE_NAME.equals(rootChildNode.getNodeName())) {
                    throw new InvalidXMLException("document root child node starting node name = " +
                                                  rootChildNode.getNodeName() + " while expected to be " +
                                                  XMLConstants.BUSINESS_SERVICE_CONFIG_NODE_NAME);
                }

                // Each element under the root must be a business-service; a root with no element
                // children yields an empty config.
                NodeList businessServiceNodes = rootChildNode.getChildNodes();
                for (int i = 0; i < businessServiceNodes.getLength(); i++) {
                    Node businessServiceNode = businessServiceNodes.item(i);

                    if (1 == businessServiceNode.getNodeType()) {
                        if (!XMLConstants.BUSINESS_SERVICE_NODE_NAME.equals(businessServiceNode.getNodeName())) {
                            throw new InvalidXMLException("Received node with name = " + businessServiceNode.getNodeName() +
                                                          " while expected to be " + XMLConstants.BUSINESS_SERVICE_NODE_NAME);

                        } else {
                            Node businessServiceNameNode = businessServiceNode.getAttributes()
                                                                              .getNamedItem(XMLConstants.BUSINESS_SERVICE_NAME_ATTR);
                            // getNamedItem returns null when the attribute is absent, so this
                            // check reports a missing attribute separately from the blank check
                            // that follows.
                            if (businessServiceNameNode == null) {
                                throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                            XMLConstants.BUSINESS_SERVICE_NAME_ATTR,
                                                                            XMLConstants.BUSINESS_SERVICE_NODE_NAME));
                            }

                            String businessServiceName = businessServiceNameNode.getNodeValue();
                            if (StringUtils.isBlank(businessServiceName)) {
                                throw new InvalidXMLException(String.format("Attribute named '%s' in <%s> cannot be blank",
                                                                            XMLConstants.BUSINESS_SERVICE_NAME_ATTR,
                                                                            XMLConstants.BUSINESS_SERVICE_NODE_NAME));
                            }

                            // The service is added to the set before its tiers are read; the set
                            // holds this same object, so tiers added below still show through it.
                            // If an earlier service has the same name ignoring case, the add is
                            // ignored. The earlier object stays, and the tiers parsed here go only
                            // into this new object.
                            BusinessService businessService = new BusinessService(businessServiceName);
                            businessServices.add(businessService);

                            NodeList tierNodes = businessServiceNode.getChildNodes();
                            for (int j = 0; j < tierNodes.getLength(); j++) {
                                Node tierNode = tierNodes.item(j);

                                if (1 == tierNode.getNodeType()) {
                                    if (!XMLConstants.TIER_NODE_NAME.equals(tierNode.getNodeName())) {
                                        throw new InvalidXMLException("Received node with name = " + tierNode.getNodeName() +
                                                                      " while expected to be " + XMLConstants.TIER_NODE_NAME);

                                    } else {
                                        // Tier names get the same two checks as service names: the
                                        // attribute must be present and its value must not be
                                        // blank.
                                        Node tierNameNode = tierNode.getAttributes().getNamedItem(XMLConstants.TIER_NAME_ATTR);
                                        if (tierNameNode == null) {
                                            throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                        XMLConstants.TIER_NAME_ATTR,
                                                                                        XMLConstants.TIER_NODE_NAME));
                                        }

                                        String tierName = tierNameNode.getNodeValue();
                                        if (StringUtils.isBlank(tierName)) {
                                            throw new InvalidXMLException(String.format("Attribute named '%s' in <%s> cannot be blank",
                                                                                        XMLConstants.TIER_NAME_ATTR,
                                                                                        XMLConstants.TIER_NODE_NAME));
                                        }

                                        // Blank names were rejected just above, so Tier's own
                                        // IllegalArgumentException check cannot fire here.
                                        Tier tier = new Tier(tierName);
                                        if(logger.isDebugEnabled()) {
                                            logger.debug("Adding tier " + tier.getName() + " to business service " + businessService.getName());
                                        }
                                        // addTier keys by the exact tier name, so a second tier
                                        // with the same name in this service replaces the first in
                                        // the map, along with the resources already parsed into
                                        // it. The tier is attached before its resources are read
                                        // and is filled in place afterwards.
                                        businessService.addTier(tier);

                                        // Every element under a tier must be a resource; any other
                                        // element name throws.
                                        NodeList resourceNodes = tierNode.getChildNodes();
                                        for (int k = 0; k < resourceNodes.getLength(); k++) {
                                            Node resourceNode = resourceNodes.item(k);

                                            if (1 == resourceNode.getNodeType()) {
                                                if (!XMLConstants.RESOURCE_NODE_NAME.equals(resourceNode.getNodeName())) {
                                                    throw new InvalidXMLException("Received node with name = " +
                                                                                  resourceNode.getNodeName() + " while expected to be " +
                                                                                  XMLConstants.RESOURCE_NODE_NAME);

                                                } else {
                                                    Node resourceNameNode = resourceNode.getAttributes()
                                                                                        .getNamedItem(XMLConstants.RESOURCE_NAME_ATTR);
                                                    if (resourceNameNode == null) {
                                                        throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                                    XMLConstants.RESOURCE_NAME_ATTR,
                                                                                                    XMLConstants.RESOURCE_NODE_NAME));
                                                    }

                                                    // The three resource attributes must all be present;
                                                    // their values are passed on as read.
                                                    Node adapterKindKeyNode = resourceNode.getAttributes()
                                                                                          .getNamedItem(XMLConstants.ADAPTER_KIND_KEY_ATTR);
                                                    if (adapterKindKeyNode == null) {
                                                        throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                                    XMLConstants.ADAPTER_KIND_KEY_ATTR,
                                                                                                    XMLConstants.RESOURCE_NODE_NAME));
                                                    }

                                                    Node resourceKindKeyNode = resourceNode.getAttributes()
                                                                                           .getNamedItem(XMLConstants.RESOURCE_KIND_KEY_ATTR);
                                                    if (resourceKindKeyNode == null) {
                                                        throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                                    XMLConstants.RESOURCE_KIND_KEY_ATTR,
                                                                                                    XMLConstants.RESOURCE_NODE_NAME));
                                                    }

                                                    String resourceName = resourceNameNode.getNodeValue();
                                                    String adapterKindKey = adapterKindKeyNode.getNodeValue();
                                                    String resourceKindKey = resourceKindKeyNode.getNodeValue();
                                                    // ResourceKey takes the resource kind before the
                                                    // adapter kind, the reverse of the order in which
                                                    // the attributes are checked above.
                                                    ResourceKey resourceKey = new ResourceKey(resourceName,
                                                                                              resourceKindKey,
                                                                                              adapterKindKey);

                                                    // A resource with no identifier children is still
                                                    // added to the tier, with no identifiers.
                                                    NodeList identifiersNodes = resourceNode.getChildNodes();
                                                    for (int n = 0; n < identifiersNodes.getLength(); n++) {
                                                        Node identifierNode = identifiersNodes.item(n);

                                                        // Unlike the levels above, child elements with any
                                                        // other name are skipped here instead of rejected.
                                                        if (1 == identifierNode.getNodeType() &&
                                                            XMLConstants.IDENTIFIER_NODE_NAME.equals(identifierNode.getNodeName())) {

                                                            Node identifierKeyNode = identifierNode.getAttributes()
                                                                                                   .getNamedItem(XMLConstants.IDENTIFIER_KEY_ATTR);

                                                            if (identifierKeyNode == null) {
                                                                throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                                            XMLConstants.IDENTIFIER_KEY_ATTR,
                                                                                                            XMLConstants.IDENTIFIER_NODE_NAME));
                                                            }

                                                            Node identifierValueNode = identifierNode.getAttributes()
                                                                                                     .getNamedItem(XMLConstants.IDENTIFIER_VALUE_ATTR);

                                                            if (identifierValueNode == null) {
                                                                throw new InvalidXMLException(String.format("Required attribute named '%s' not encountered in <%s>",
                                                                                                            XMLConstants.IDENTIFIER_VALUE_ATTR,
                                                                                                            XMLConstants.IDENTIFIER_NODE_NAME));
                                                            }

                                                            Node identifierUniquenessNode = identifierNode.getAttributes()
                                                                                                     .getNamedItem(XMLConstants.IDENTIFIER_UNIQUENESS_ATTR);
                                                            // is-unique is optional and defaults to true when
                                                            // the attribute is absent.
                                                            boolean isPartOfUniqueness = true;

                                                            if(identifierUniquenessNode != null) {
                                                                String isIdentUniqueStr = identifierUniquenessNode.getNodeValue();
                                                                // Only "true" or "false" in any letter case pass.
                                                                // For example, "TRUE" becomes true, while "yes" or
                                                                // "1" throws.
                                                                if(!(isIdentUniqueStr.equalsIgnoreCase("true") || isIdentUniqueStr.equalsIgnoreCase("false"))) {
                                                                    throw new InvalidXMLException("is-unique identifier uniqueness attribute value should be \"true\" or \"false\"");
                                                                }
                                                                else {
                                                                    // Boolean.valueOf also ignores case, so every form
                                                                    // that passed the check above maps to the matching
                                                                    // boolean.
                                                                    isPartOfUniqueness = Boolean.valueOf(isIdentUniqueStr);
                                                                }
                                                            }

                                                            String key = identifierKeyNode.getNodeValue();
                                                            String value = identifierValueNode.getNodeValue();
                                                            ResourceIdentifierConfig identifier = new ResourceIdentifierConfig(key,
                                                                                                                               value, isPartOfUniqueness);

                                                            if(logger.isDebugEnabled()) {
                                                                logger.debug("Adding identifier " + identifier + " to resource " + resourceKey);
                                                            }
                                                            // All identifiers are attached before
                                                            // tier.addResource below, so the key no longer
                                                            // changes after the tier's HashSet has placed it by
                                                            // its hashCode.
                                                            resourceKey.addIdentifier(identifier);
                                                        }
                                                    }

                                                    if(logger.isDebugEnabled()) {
                                                        logger.debug("Adding resource " + resourceKey + " to tier " + tier.getName());
                                                    }
                                                    // The tier keeps resources in a HashSet, so a key
                                                    // equal to one already there, by ResourceKey's
                                                    // equals and hashCode, is not added again.
                                                    tier.addResource(resourceKey);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same case-insensitive TreeSet as parsing, so a service whose name matches an
     * existing one ignoring case is not added.
     */
    public void addBusinessService(BusinessService businessService) {
        businessServices.add(businessService);
    }

    /**
     * Returns a new sorted set, so callers can add or remove entries without touching this config.
     * The elements are the same BusinessService objects, though, so adding tiers to one of them
     * does change this config.
     */
    public Set<BusinessService> getBusinessServices() {
        Set<BusinessService> result = new TreeSet<>();
        result.addAll( businessServices );
        return result;
    }

    /**
     * Builds a fresh document with one config root, then appends one element per service, tier,
     * resource and identifier. Each child element is fully built before it is appended to its
     * parent. Services and tiers come out in case-insensitive name order, while resource order
     * follows HashSet iteration and is not fixed. Returns null, after printing the stack trace, if
     * no DocumentBuilder can be created.
     */
    public Document toXml() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();

            Element root = document.createElement(XMLConstants.BUSINESS_SERVICE_CONFIG_NODE_NAME);
            document.appendChild(root);

            for (BusinessService businessService : businessServices) {
                Element businessServiceNode = document.createElement(XMLConstants.BUSINESS_SERVICE_NODE_NAME);
                businessServiceNode.setAttribute(XMLConstants.BUSINESS_SERVICE_NAME_ATTR, businessService.getName());
                for (Tier tier : businessService.getTiers()) {
                    Element tierNode = document.createElement(XMLConstants.TIER_NODE_NAME);
                    tierNode.setAttribute(XMLConstants.TIER_NAME_ATTR, tier.getName());
                    for (ResourceKey resourceKey : tier.getResources()) {
                        Element resourceNode = document.createElement(XMLConstants.RESOURCE_NODE_NAME);
                        resourceNode.setAttribute(XMLConstants.RESOURCE_NAME_ATTR, resourceKey.getResourceName());
                        resourceNode.setAttribute(XMLConstants.ADAPTER_KIND_KEY_ATTR, resourceKey.getAdapterKind());
                        resourceNode.setAttribute(XMLConstants.RESOURCE_KIND_KEY_ATTR, resourceKey.getResourceKind());

                        for (ResourceIdentifierConfig resIdentConf : resourceKey.getIdentifiers()) {
                            Element identifierNode = document.createElement(XMLConstants.IDENTIFIER_NODE_NAME);
                            identifierNode.setAttribute(XMLConstants.IDENTIFIER_KEY_ATTR, resIdentConf.getKey());
                            identifierNode.setAttribute(XMLConstants.IDENTIFIER_VALUE_ATTR, resIdentConf.getValue());
                            // is-unique is always written, even when true; String.valueOf gives
                            // "true" or "false", which the constructor's check accepts.
                            identifierNode.setAttribute(XMLConstants.IDENTIFIER_UNIQUENESS_ATTR, String.valueOf(resIdentConf.isPartOfUniqueness()));
                            resourceNode.appendChild(identifierNode);
                        }
                        tierNode.appendChild(resourceNode);
                    }
                    businessServiceNode.appendChild(tierNode);
                }
                root.appendChild(businessServiceNode);
            }
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }
        return document;
    }

    @Override
    public String toString() {
        // Produces text such as BusinessServiceConfig[businessServices=[...]], with each service
        // rendered by its own toString.
        return new StringJoiner(", ", BusinessServiceConfig.class.getSimpleName() + "[",
                        "]").add("businessServices=" + businessServices).toString();
    }

    /**
     * One named service owning tiers. compareTo and equals both ignore case, so "Web" and "web"
     * count as the same service in the sorted containers used here.
     */
    public static class BusinessService implements Serializable, Comparable<BusinessService> {

        private static final long serialVersionUID = 6032606771125587755L;

        private final String businessServiceName;

        /**
         * TreeMap keyed by the exact tier name, so getTier is case-sensitive: after adding "App",
         * getTier("app") returns null.
         */
        private final Map<String, Tier> tiers = new TreeMap<>();

        /**
         * The field is assigned before the blank check, but the check throws, so no instance with
         * a blank name is ever returned.
         */
        public BusinessService(String businessServiceName) {
            this.businessServiceName = businessServiceName;

            if (StringUtils.isBlank(businessServiceName)) {
                throw new IllegalArgumentException(String.format("BusinessService name cannot be blank: '%s'",
                                                                 businessServiceName));
            }

        }

        public String getName() {
            return businessServiceName;
        }

        public void addTier(Tier tier) {
            tiers.put(tier.getName(), tier);
        }

        /**
         * Copies the tiers into a TreeSet ordered by Tier.compareTo, which ignores case. If the
         * map holds both "App" and "app", the map yields "App" first because 'A' sorts before 'a',
         * and the set keeps only that one.
         */
        public Set<Tier> getTiers() {
            return new TreeSet<>(tiers.values());
        }

        /**
         * Returns null when no tier has exactly this name.
         */
        public Tier getTier(String tierName) {
            return tiers.get(tierName);
        }

        @Override
        public int compareTo(BusinessService businessService) {
            return businessServiceName.compareToIgnoreCase(businessService.businessServiceName);
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false without reaching the
            // cast.
            if (!(obj instanceof BusinessService)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            BusinessService rhs = (BusinessService) obj;
            return businessServiceName.equalsIgnoreCase(rhs.businessServiceName);
        }

        @Override
        public String toString() {
            // Prints the service name under the label businessServices=, followed by the tier map
            // keyed by exact name.
            return new StringJoiner(", ", BusinessService.class.getSimpleName() + "[",
                            "]").add("businessServices=" + businessServiceName).add("tiers=" + tiers).toString();
        }

        @Override
        public int hashCode() {
            // Delegates to Object's identity-based hash; the TreeSet and TreeMap in this file
            // order and deduplicate by compareTo instead.
            return super.hashCode();
        }
    }

    /**
     * Named group of resource keys, compared and ordered by name ignoring case, like
     * BusinessService.
     */
    public static class Tier implements Serializable, Comparable<Tier> {

        private static final long serialVersionUID = -6803565040379320787L;

        private final String name;

        /**
         * Duplicates are decided by ResourceKey's equals and hashCode. Iteration order is
         * unspecified, and that order carries into getResources and toXml.
         */
        private final Set<ResourceKey> resources = new HashSet<ResourceKey>();

        /**
         * As with BusinessService, the blank check throws after the assignment, so no blank-named
         * tier is ever returned.
         */
        public Tier(String name) {
            this.name = name;

            if (StringUtils.isBlank(name)) {
                throw new IllegalArgumentException(String.format("Tier name cannot be blank: '%s'", name));
            }

        }

        public String getName() {
            return name;
        }

        public void addResource(ResourceKey resourceKey) {
            resources.add(resourceKey);
        }

        /**
         * Returns a new HashSet, so callers can change the set without affecting the tier; the
         * ResourceKey objects inside are shared.
         */
        public Set<ResourceKey> getResources() {
            Set<ResourceKey> result = new HashSet<ResourceKey>();
            result.addAll(resources);
            return result;
        }

        @Override
        public int compareTo(Tier tier) {
            // Case-insensitive, so "App" and "app" compare as equal, and a TreeSet of tiers keeps
            // only one of them.
            return name.compareToIgnoreCase(tier.name);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Tier)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            Tier rhs = (Tier) obj;
            return name.equalsIgnoreCase(rhs.name);
        }

        @Override
        public String toString() {
            return new StringJoiner(", ", Tier.class.getSimpleName() + "[", "]").add("name=" + name)
                            .add("resources=" + resources).toString();
        }

        @Override
        public int hashCode() {
            // Delegates to Object's identity-based hash; the sorted containers holding tiers go by
            // compareTo instead.
            return super.hashCode();
        }
    }

    /**
     * Element and attribute names shared by the parser and toXml, so changing one changes both the
     * accepted input and the written output. The same "name" string serves as the attribute on
     * services, tiers and resources.
     */
    private class XMLConstants {
        public static final String BUSINESS_SERVICE_CONFIG_NODE_NAME = "business-service-config";

        public static final String BUSINESS_SERVICE_NODE_NAME = "business-service";
        public static final String BUSINESS_SERVICE_NAME_ATTR = "name";

        public static final String TIER_NODE_NAME = "tier";
        public static final String TIER_NAME_ATTR = "name";

        public static final String RESOURCE_NODE_NAME = "resource";
        public static final String RESOURCE_NAME_ATTR = "name";
        public static final String RESOURCE_KIND_KEY_ATTR = "resource-kind-key";
        public static final String ADAPTER_KIND_KEY_ATTR = "adapter-kind-key";

        public static final String IDENTIFIER_NODE_NAME = "identifier";
        public static final String IDENTIFIER_KEY_ATTR = "key";
        public static final String IDENTIFIER_VALUE_ATTR = "value";
        public static final String IDENTIFIER_UNIQUENESS_ATTR = "is-unique";


    }

}
