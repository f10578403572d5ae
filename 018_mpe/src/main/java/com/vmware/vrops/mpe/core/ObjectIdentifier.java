package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.ObjectIdentifierPropertySource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class ObjectIdentifier extends ManagementPackExplorerObject{
   private static final Logger logger = Logger.getLogger(ObjectIdentifier.class);

   private boolean isRequired = true;
   private boolean isKeyIdentifier = true;
   private FieldType fieldType = FieldType.STRING;
   private int length = 0;
   private String defaultValue = "";
   private static Map<String, String> elementToAttribute = new HashMap<>();
   private EnumObject enumObject;

   /*
    * Element Name -> Attribute Name for describe.xml
    */
   static {
      elementToAttribute.put("key",
            "key");
      elementToAttribute.put("nameKey",
            "nameKey");
      elementToAttribute.put("dispOrder",
            "dispOrder");
      elementToAttribute.put("required",
            "required");
      // This is the only renamed entry: the keyIdentifier element is stored as the identType
      // attribute in describe.xml.
      elementToAttribute.put("keyIdentifier",
            "identType");
      elementToAttribute.put("type",
            "type");
      elementToAttribute.put("length",
            "length");
      elementToAttribute.put("default",
            "default");
   }

   public ObjectIdentifier(ObjectType parent, String key, String nameKey) {
      super(parent, key, nameKey);
      // Both constructors set an EnumObject, so a new identifier always has one to query.
      this.enumObject = new EnumObject();
   }

   public ObjectIdentifier(ObjectType parent, String key, String nameKey, int dispOrder) {
      super(parent, key, nameKey);
      // The display order is kept in the inherited internal order, which getDisplayOrder and
      // setDisplayOrder share.
      setInternalOrder(dispOrder);
      this.enumObject = new EnumObject();
   }

   /**
    * @return the displayOrder
    */
   public int getDisplayOrder() {
      return getInternalOrder();
   }

   /**
    * @param displayOrder the displayOrder to set
    */
   public void setDisplayOrder(int displayOrder) {
      setInternalOrder(displayOrder);
   }

   /**
    * @return the isRequired
    */
   public boolean isRequired() {
      return isRequired;
   }

   /**
    * @param Required the isRequired to set
    */
   public void setRequired(String Required) {
      Objects.requireNonNull(Required, "The required argument cannot be null.");
      // Null throws NullPointerException. Empty, or anything other than true or false in any
      // letter case, throws IllegalArgumentException, so "TRUE" becomes true.
      if(Required.isEmpty()){
         throw new IllegalArgumentException("The required argument cannot be empty.");
      } else if(!(Required.toLowerCase().equals("true") || Required.toLowerCase().equals("false"))) {
         throw new IllegalArgumentException("The required must be true or false. Passed argument: " + Required);
      } else {
         setRequired(Boolean.parseBoolean(Required));
      }
   }

   /**
    * @param Required the isRequired to set
    */
   public void setRequired(boolean Required) {
      isRequired = Required;
   }

   /**
    * @return the fieldType
    */
   public FieldType getFieldType() {
      return fieldType;
   }

   /**
    * @param fieldType the fieldType to set
    */
   public void setFieldType(FieldType fieldType) {
      this.fieldType = fieldType;
   }

   public void setLength(int length){
      this.length = length;
   }

   public int getLength(){
      return length;
   }

   /**
    * @return the isKeyIdentifier
    */
   public boolean isKeyIdentifier() {
      return isKeyIdentifier;
   }

   /**
    * @param isKeyIdentifier the isKeyIdentifier to set, "true" or "false"
    */
   public void setKeyIdentifier(String isKeyIdentifier) {
      Objects.requireNonNull(isKeyIdentifier, "The isKeyIdentifier argument cannot be null.");
      // Same rules as setRequired(String): null, empty or non-boolean text is rejected before
      // parsing.
      if(isKeyIdentifier.isEmpty()){
         throw new IllegalArgumentException("The isKeyIdentifier argument cannot be empty.");
      } else if(!(isKeyIdentifier.toLowerCase().equals("true") || isKeyIdentifier.toLowerCase().equals("false"))) {
         throw new IllegalArgumentException("The isKeyIdentifier must be true or false. Passed argument: " + isKeyIdentifier);
      } else {
         setKeyIdentifier(Boolean.parseBoolean(isKeyIdentifier));
      }
   }

   /**
    * @param isKeyIdentifier the isKeyIdentifier to set
    */
   public void setKeyIdentifier(boolean isKeyIdentifier) {
      this.isKeyIdentifier = isKeyIdentifier;
   }

   /**
    * @return the defaultValue
    */
   public String getDefault() {
      /*
       * In case the fieldType is String and the enumObject is not empty it means
       * that the object identifier is enumerated.
       */
      if(fieldType == FieldType.STRING && isEnumeration()) {
         /*
          * The defaultValue will be taken from the enumObject instead of
          * the internal String in case the isEnumeration method returns true, which means, the enumObject is set.
          */
         return this.enumObject.getDefault();
      }
      return defaultValue;
   }

   /**
    * @param defaultValue the defaultValue to set
    */

   public void setDefault(String defaultValue) {
      /*
       * For an enumeration the default is either the given value or, if none is given,
       * the current default of the EnumObject.
       */
      if(isEnumeration()){
         // When no value is given, the current enumeration default is handed back to addValue
         // instead of being cleared.
         if(defaultValue == null || defaultValue.isEmpty()) {
            /*
             * Get it from the EnumObject.
             */
            String newDefaultValue = getDefault();
            this.enumObject.addValue(newDefaultValue);
         } else {
            // For enumerations the value goes only to the EnumObject, and the defaultValue field
            // is left unchanged.
            this.enumObject.addValue(defaultValue, true);
         }
      } else {
         /*
          * Set default value for non-enumerated Identifiers
          */
         this.defaultValue = defaultValue;
      }
   }

   /**
    *  @return the Enumerated Object
    */
   public EnumObject getEnumObject(){
      return enumObject;
   }

   public void setEnumObject(EnumObject enumObject){
      this.enumObject = enumObject;
   }

   public boolean isEnumeration(){
      // getDefault, setDefault and setEnumeratedValues all branch on this: an identifier is
      // enumerated when its EnumObject renders a non-empty string.
      return !enumObject.toString().isEmpty();
   }

   public String getEnumeratedValues(){
      if(enumObject != null) {
         return enumObject.toString();
      } else {
         return null;
      }
   }

   public void setEnumeratedValues(String enumeration){
      // Null or empty clears the enumeration, after which getDefault falls back to the plain
      // defaultValue field.
      if(enumeration == null || enumeration.isEmpty()) {
         this.enumObject = new EnumObject();
      } else {
         // The default is read before the EnumObject is replaced, so the current default carries
         // over. An empty default is passed on as null.
         String defaultValue = getDefault().isEmpty()?null:getDefault();
         setEnumeratedValues(enumeration, defaultValue);
      }
   }

   /**
    * Fills the {@link EnumObject} object with the passed EnumeratedValues values.
    * <b>Note:</b> this method replaces any configured value for the {@link EnumObject}.
    *
    * @param enumeration string representing the enumerated types
    * @param defaultValue default value of the enumeration, may be null
    */
   public void setEnumeratedValues(String enumeration, String defaultValue)
   {
      this.enumObject = EnumObject.makeObject(enumeration, defaultValue);
   }

   /**
    * <p>Update the Object Identifier based on the field being edited on a property view.</p>
    *
    * @param sourceElementName name of the element being edited in the property view.
    * @param textContent new content of the element being edited in the property view.
    */
   public void updateData(String sourceElementName, String textContent) {
      try{
			/*
			 * Update adapter.xml
			 */
         String pathAdapter = getAdapter().paths().adapterXML().toOSString();
         // adapter.xml is updated before describe.xml. If this step throws, describe.xml is left
         // unchanged and the error is only logged.
         AdapterXMLBuilder parser = new AdapterXMLBuilder(pathAdapter);
         parser.updateObjectIdentifier(this, sourceElementName, textContent);

			/*
			 * Update describe.xml
			 */
         File pathDescribe = getAdapter().paths().describeXML().toFile();
         DescribeUpdater describeUpdater = new DescribeUpdater(pathDescribe);
         String sourceAttributeName = toAttribute(sourceElementName);
         // identType and type ignore textContent and write the object's current state. The
         // key-identifier flag and the field type must therefore already be updated before
         // updateData runs.
         if(sourceAttributeName.equals("identType")){
            /*
             * {1 -> Key Identifier}, then
             * {2 -> Attribute Identifier}
             */
            if(isKeyIdentifier()){
               describeUpdater.updateObjectIdentifier(this, sourceAttributeName, "1");
            } else {
               describeUpdater.updateObjectIdentifier(this, sourceAttributeName, "2");
            }
         } else if (sourceAttributeName.equals("type")){
            describeUpdater.updateObjectIdentifier(this, sourceAttributeName, fieldType.toAttributeValue());
         } else {
            describeUpdater.updateObjectIdentifier(this, sourceAttributeName, textContent);
         }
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
      if(elementToAttribute.containsValue(attributeName)){
         for(Map.Entry<String, String> entry : elementToAttribute.entrySet()){
            if(entry.getValue().equals(attributeName)){
               return entry.getKey();
            }
         }
      }

      return null;
   }

   @Override
   public IPropertySource getPropertySource(){
      return new ObjectIdentifierPropertySource(this);
   }

   public void write(AdapterXMLWriter writer, Element parent) {
      Objects.requireNonNull(writer, "Writer cannot be null");
      try {
         Element objectIdentifierElement = writer.makeChildElement(
               "objectIdentifiers",
               "objectIdentifier");

         writer.createTextNode(
               "key",
               getKey(), objectIdentifierElement);

         writer.createTextNode(
               "nameKey",
               getNameKey(), objectIdentifierElement);

         writer.createTextNode(
               "dispOrder",
               String.valueOf(getDisplayOrder()), objectIdentifierElement);

         writer.createTextNode(
               "required",
               String.valueOf(isRequired()), objectIdentifierElement);

         writer.createTextNode(
               "type",
               getFieldType().toAttributeValue(), objectIdentifierElement);

         String length = "";
         // A length of 0 is written as an empty length element rather than "0".
         if (getLength() != 0) {
            length = String.valueOf((getLength()));
         }
         writer.createTextNode(
               "length", length, objectIdentifierElement);

         // The adapter.xml element is named keyIdentifier, while describe.xml stores the same flag
         // as identType with 1 or 2.
         writer.createTextNode(
               "keyIdentifier",
               String.valueOf(isKeyIdentifier()), objectIdentifierElement);

         String defaultValue = "";
         // A null or empty default is written as an empty default element.
         if(getDefault() != null && !getDefault().isEmpty()){
            defaultValue =  getDefault();
         }
         writer.createTextNode(
               "default",
               defaultValue,
               objectIdentifierElement);
         /*
          * Write the enumerated values, if any.
          */
         EnumObject.writeObject(getEnumObject(), writer.getDocument(), objectIdentifierElement, false);
         parent.appendChild(objectIdentifierElement);
      } catch (Exception e){
         logger
               .error("Cannot write Symptom " + getKey() + ". " + e.getMessage());
      }
   }
}
