package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.MetricGroupPropertySource;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class MetricGroup extends ManagementPackExplorerObject {

   private static final Logger logger = Logger.getLogger(MetricGroup.class);

   private boolean instanced = false;
   private boolean instanceRequired= false;
   private String validation;
   private String instNameKey = "0";
   private FieldType instType = FieldType.STRING;
   private boolean isInstanceResourceId;

   private static Map<String, String> elementToElement = new HashMap<>();
   private static Map<String, String> elementToAttribute = new HashMap<>();

   /*
    * Element Name -> Element Name for adapter.xml
    */
   static {
      elementToElement.put("metricGroup", "ResourceGroup");
   }

   /*
    * Element Name -> Attribute Name for describe.xml
    */
   static {
      // Keys are property-view element names and values are describe.xml attribute names; in this
      // class each pair is identical.
      elementToAttribute.put("key",
            "key");
      elementToAttribute.put("nameKey",
            "nameKey");
      elementToAttribute.put("instanced",
            "instanced");
      elementToAttribute.put("validation",
            "validation");
      elementToAttribute.put("instNameKey",
            "instNameKey");
      elementToAttribute.put("instType",
            "instType");
      elementToAttribute.put("instanceRequired",
            "instanceRequired");
      elementToAttribute.put("isInstanceResourceId",
            "isInstanceResourceId");
   }

   public MetricGroup(ManagementPackExplorerObject parent){
      super(parent);
   }

   public MetricGroup(ManagementPackExplorerObject parent, String key){
      super(parent, key);
   }

   public MetricGroup(ManagementPackExplorerObject parent, String key, String nameKey){
      super(parent, key, nameKey);
   }

   public MetricGroup(ManagementPackExplorerObject parent, String key, String nameKey, boolean instanced){
      super(parent, key, nameKey);
      this.instanced = instanced;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void removeChild(ManagementPackExplorerObject child){
      Objects.requireNonNull(child, "The child argument cannot be null.");
      // Iterate over a copy, since each child.removeChild call detaches entries from that same
      // children list while it is being walked.
      List<ManagementPackExplorerObject> grandChildren = new ArrayList<>(child.getChildren());
      // Empties the subtree bottom-up through each child's own removeChild, so nested metrics and
      // groups leave adapter.xml, describe.xml and the localized data before the child itself
      // does.
      for(ManagementPackExplorerObject object : grandChildren){
         child.removeChild(object);
      }

      // Only Metric and MetricGroup children are detached from this group; any other child type
      // has its own children cleared but stays here.
      if(child instanceof Metric){
         deleteMetric((Metric) child);
      } else if(child instanceof MetricGroup){
         deleteMetricGroup((MetricGroup) child);
      }
   }

   @Override
   public IPropertySource getPropertySource(){
      return new MetricGroupPropertySource(this);
   }

   /**
    * <p>
    *    Check if the Metric Group is an instanced metric group.
    * </p>
    *
    * @return True if the Metric Group is instanced.
    */
   public boolean isInstanced() {
      return instanced;
   }

   /**
    * <p>Set if the Metric Group is instanced or not.</p>
    *
    * @param instanced true if the Metric Group is instanced.
    */
   public void setInstanced(boolean instanced) {
      this.instanced = instanced;
   }

   public boolean isInstanceRequired() {
      return instanceRequired;
   }

   public void setInstanceRequired(boolean instanceRequired) {
      this.instanceRequired = instanceRequired;
   }

   public String getValidation() {
      return validation;
   }

   public void setValidation(String validation) {
      this.validation = validation;
   }

   public String getInstNameKey() {
      return instNameKey;
   }

   public void setInstNameKey(String instNameKey) {
      this.instNameKey = instNameKey;
   }

   public String getInstanceLocalizedName(){
      // Instance text is looked up through the adapter by instNameKey, which starts as "0".
      return getAdapter().getLocalizedName(instNameKey);
   }

   public String getInstanceLocalizedDescription(){
      return getAdapter().getLocalizedDescription(instNameKey);
   }

   public FieldType getInstanceType(){
      return instType;
   }

   public void setInstanceType(FieldType instType){
      this.instType = instType;
   }

   public boolean isInstanceResourceId() {
      return isInstanceResourceId;
   }

   public void setInstanceResourceId(boolean isInstanceResourceId) {
      this.isInstanceResourceId = isInstanceResourceId;
   }

   /**
    * <p>Create a new Metric in this Metric Group.</p>
    */
   public void newMetric() {
      try{
         // Name, name key and dashboard order are all taken before the new metric is added, so
         // they are derived from the existing metrics only.
         String newMetricName = getMetricName();
         String newMetricNameKey = getAdapter().getAvailableNameKey();
         int newMetricDashboardOrder = getMetricDashboardOrder();

         Metric newMetric = new Metric(this, newMetricName, newMetricNameKey,
               newMetricDashboardOrder);
         AdapterXMLWriter writer = getAdapter().getXMLWriter();
         Element packNode = writer.findParentElement(this);
         Element metricGroupNode = AdapterXMLWriter.findElementByKey(
               "metricGroups",
               "metricGroup",
               getKey(), packNode);
         Element metricsNode = AdapterXMLWriter.findDirectChild(metricGroupNode, "metrics");
         // A group with no metrics yet has no metrics element, so create one to hold the new
         // metric.
         if (metricsNode == null) {
            metricsNode = writer.makeElement("metrics");
            metricGroupNode.appendChild(metricsNode);
         }
         newMetric.write(writer, metricsNode);
         // adapter.xml is saved before describe.xml is touched. The tree is only updated after
         // both writes succeed; on any exception it stays unchanged and the error is only logged.
         writer.save();

         File descriptionFile = getAdapter().paths().describeXML().toFile();
         DescribeUpdater describeUpdater = new DescribeUpdater(descriptionFile);
         describeUpdater.addMetric(newMetric);
         newMetric.setLocalizedName(newMetricName);
         add(newMetric);
      } catch(Exception e){
         logger.error(e.getMessage());
      }
   }

   /**
    * <p>Remove a Metric from the given Metric Group</p>
    *
    * @param metric to be removed.
    */
   private void deleteMetric(Metric metric){
      // Order is adapter.xml, then describe.xml, then the localized data, then the tree. An
      // exception at any step is only logged, and the metric stays in this group.
      try{
         String path = this.getAdapter().paths().adapterXML().toOSString();
         File localizationFile = getAdapter().paths().describeXML().toFile();
         AdapterXMLBuilder builder = new AdapterXMLBuilder(path);
         builder.removeMetric(metric);

         DescribeUpdater describeUpdater = new DescribeUpdater(localizationFile);
         describeUpdater.removeMetric(metric);
         getAdapter().removeLocalizedData(metric.getNameKey());
         remove(metric);
      } catch (Exception e){
         logger.error(e.getMessage());
      }
   }

   /**
    * <p>List with all the Metric defined on the Metric Group.</p>
    *
    * @return list with all the Metrics of the Metric Group.
    */
   public List<Metric> getMetrics() {
      List<Metric> metrics = new ArrayList<>();
      for(ManagementPackExplorerObject child : this.getChildren()){
         if(child instanceof Metric) {
            metrics.add((Metric) child);
         }
      }
      // Metrics are sorted by their natural order, while nested groups are returned in child
      // order.
      Collections.sort(metrics);
      return metrics;
   }

   /**
    * <p>Create a new nested Metric Group with a first Metric in it.</p>
    *
    */
   public void newMetricGroup() {
      try{
         String newRsDefMgName = getMetricGroupName();
         String newRsDefMgNameKey = getAdapter().getAvailableNameKey();
         MetricGroup newRsDefMg = new MetricGroup(this, newRsDefMgName, newRsDefMgNameKey);
         AdapterXMLWriter writer = getAdapter().getXMLWriter();
         Element packNode = writer.findParentElement(newRsDefMg);
         Element metricGroupsNode = (Element) packNode.getElementsByTagName("metricGroups").item(0);
         if (metricGroupsNode == null) {
            metricGroupsNode = writer.makeElement("metricGroups");
            packNode.appendChild(metricGroupsNode);
         }
         newRsDefMg.write(writer, metricGroupsNode);
         writer.save();

         File descriptionFile = getAdapter().paths().describeXML().toFile();
         DescribeUpdater describeUpdater = new DescribeUpdater(descriptionFile);
         describeUpdater.addMetricGroup(newRsDefMg);
         newRsDefMg.setLocalizedName(newRsDefMgName);
         add(newRsDefMg);

         // Runs only after the new group has been written and saved to adapter.xml, because
         // newMetric looks up that group's metricGroup element by key. Every new nested group
         // therefore starts with one metric.
         newRsDefMg.newMetric();
      } catch(Exception e){
         logger.error(e.getMessage());
      }
   }

   /**
    * <p>Remove a nested Metric Group from this Metric Group.</p>
    *
    * @param metricGroup to be removed.
    */
   private void deleteMetricGroup(MetricGroup metricGroup){
      // Same order as deleteMetric. On an exception the nested group stays in this group and the
      // error is only logged.
      try{
         String path = this.getAdapter().paths().adapterXML().toOSString();
         File localizationFile = getAdapter().paths().describeXML().toFile();
         AdapterXMLBuilder parser = new AdapterXMLBuilder(path);

         parser.removeMetricGroup(metricGroup);
         DescribeUpdater describeUpdater = new DescribeUpdater(localizationFile);
         describeUpdater.removeMetricGroup(metricGroup);
         getAdapter().removeLocalizedData(metricGroup.getNameKey());
         remove(metricGroup);
      } catch (Exception e){
         logger.error(e.getMessage());
      }
   }

   /**
    * <p>List with all nested Metric Groups.</p>
    *
    * @return list with all nested Metric Groups.
    */
   public List<MetricGroup> getMetricGroups() {
      List<MetricGroup> metricGroups = new ArrayList<>();
      for(ManagementPackExplorerObject child : this.getChildren()){
         if(child instanceof MetricGroup) {
            metricGroups.add((MetricGroup) child);
         }
      }
      return metricGroups;
   }

   /**
    * <p>Return the string for a new Metric Name.</p>
    *
    * @return {@link String} a new Metric Name.
    */
   private String getMetricName() {
      return getName("Metric", getMetrics());
   }

   /**
    * <p>Return a dashboard order for a new Metric.</p>
    *
    * @return a dashboard order for a new Metric.
    */
   private int getMetricDashboardOrder() {
      return getOrder(getMetrics());
   }


   /**
    * <p>Return a new Metric Group name.</p>
    *
    * @return {@link String} new Metric Group name.
    */
   private String getMetricGroupName() {
      return getName("NestedMetricGroup", getMetricGroups());
   }

   /**
    * <p>Update the Metric Group based on the field being edited on a property view.</p>
    *
    * @param elementName name of the element being edited.
    * @param textContent new content of the element being edited.
    */
   public void updateData(String elementName, String textContent) {
      try{
         String pathAdapter = getAdapter().paths().adapterXML().toOSString();
         String pathDescribe = getAdapter().paths().describeXML().toOSString();
         AdapterXMLBuilder parser = new AdapterXMLBuilder(pathAdapter);

         // adapter.xml takes the element name as is. describe.xml needs it mapped to an attribute
         // name, which is null for names not in elementToAttribute.
         parser.updateMetricGroup(this, elementName, textContent);

         DescribeUpdater describeUpdater = new DescribeUpdater(Paths.get(pathDescribe));
         describeUpdater.updateMetricGroup(this, toAttribute(elementName), textContent);
      } catch (Exception e){
         logger.error(e.getMessage());
      }
   }

   /**
    * <p>Return the string containing the name of the attribute based on the element name.</p>
    *
    * @param elementName name of the element.
    *
    * @return {@link String} containing name of the attribute.
    */
   public String toAttribute(String elementName) {
      return elementToAttribute.get(elementName);
   }

   /**
    * <p>Return the string containing the name of the element based on the attribute name.</p>
    *
    * @param attributeName name of the attribute.
    *
    * @return {@link String} containing the name of the element.
    */
   public String toElement(String attributeName) {
      // Reverse lookup over elementToAttribute. It returns null when no element maps to the given
      // attribute.
      if(elementToAttribute.containsValue(attributeName)){
         for(Map.Entry<String, String> entry : elementToAttribute.entrySet()){
            if(entry.getValue().equals(attributeName)){
               return entry.getKey();
            }
         }
      }
      return null;
   }

   public void write(AdapterXMLWriter writer, Element parent) {
      Objects.requireNonNull(writer, "Writer cannot be null");
      try {
         Element metricGroupElement = writer.makeChildElement(
               "metricGroups",
               "metricGroup");
         writer.createTextNode(
               "key",
               getKey(),
               metricGroupElement);

         String nameKey = getNameKey();
         // A name key of "0" is treated as unset, so no nameKey element is written.
         if (!"0".equals(nameKey)) {
            writer.createTextNode(
                  "nameKey",
                  getNameKey(),
                  metricGroupElement);
         }
         writer.createTextNode(
               "instanced",
               String.valueOf(isInstanced()),
               metricGroupElement);

         List<Metric> metrics = getMetrics();
         // Empty metrics and metricGroups elements are left out. Nested groups are written
         // recursively through their own write.
         if (!metrics.isEmpty()) {
            Element metricsElement = writer.makeElement("metrics");
            for (Metric metric : metrics) {
               metric.write(writer, metricsElement);
            }
            metricGroupElement.appendChild(metricsElement);
         }

         List<MetricGroup> metricGroups = getMetricGroups();
         if (!metricGroups.isEmpty()) {
            Element metricGroupsElement = writer.makeElement("metricGroups");
            for (MetricGroup metricGroup : metricGroups) {
               metricGroup.write(writer, metricGroupsElement);
            }
            metricGroupElement.appendChild(metricGroupsElement);
         }
         parent.appendChild(metricGroupElement);
      } catch (Exception e) {
         logger.error("Cannot write Metric Group " + getKey() + ". " + e.getMessage());
      }
   }
}
