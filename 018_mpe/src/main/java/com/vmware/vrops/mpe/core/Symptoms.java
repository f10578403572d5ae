/*
 * Holds an adapter's Symptom nodes and keeps the tree, the adapter XML and the describe XML
 * consistent when symptoms are added or removed. newSymptom writes a new symptom to both files
 * before adding it to the tree. removeChild first empties the symptom's own children, then deletes
 * it from both files and from the tree. write emits each Symptom child through one shared
 * AdapterXMLWriter.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;

public class Symptoms extends ManagementPackExplorerObject
{
    private static final Logger logger = Logger.getLogger(Symptoms.class);

    public Symptoms(Adapter parent)
    {
        super(parent);    
    }

    @Override
    public void removeChild(ManagementPackExplorerObject child)
    {
        Objects.requireNonNull(child, "The child argument cannot be null.");
        
        // The loop ends only because each child.removeChild call shrinks the very list returned
        // here; it always removes index 0 until the size is zero.
        List<ManagementPackExplorerObject> list = child.getChildren();
        while (list.size() != 0)
        {
            ManagementPackExplorerObject object = list.get(0);
            child.removeChild(object);
        }
        
        // A child that is not a Symptom throws ClassCastException here, after its children are
        // already gone, and nothing in this method catches it.
        Symptom symptom = (Symptom) child;
        deleteSymptom(symptom);        
    }

    @Override
    public IPropertySource getPropertySource()
    {
        // The container has no property sheet of its own, so it returns null.
        return null;
    }
    
    /**
     * Both files are written before this.add, so a failure leaves the tree unchanged; exceptions
     * are only logged.
     */
    public void newSymptom()
    {
        try {
            String symptomName = getSymptomName();
            String nameKey = getAdapter().getAvailableNameKey();
            Symptom newSymptom = new Symptom(this, symptomName, nameKey);

            File xmlFile = this.getAdapter().paths().describeXML().toFile();

            AdapterXMLWriter adapterXMLWriter = newSymptom.getAdapter().getXMLWriter();
            newSymptom.write(adapterXMLWriter);
            adapterXMLWriter.save();

            DescribeUpdater descriptionUpdater = new DescribeUpdater(xmlFile);
            descriptionUpdater.addSymptom(newSymptom);
            getAdapter().setLocalizedName(nameKey, symptomName);

            this.add(newSymptom);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    /**
     * Deletes from the adapter XML by key under symptoms/symptom, then from the describe XML, then
     * from the tree. Only the three listed checked exceptions are caught; runtime exceptions reach
     * removeChild's caller.
     */
    private void deleteSymptom(Symptom symptom)
    {
        try {            
            String adapterXMLFile = this.getAdapter().paths().adapterXML().toOSString();            
            File describeFile = this.getAdapter().paths().describeXML().toFile();
            
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
            builder.deleteElementByKey("symptoms", "symptom", symptom.getKey());            
            DescribeUpdater updater = new DescribeUpdater(describeFile);
            updater.removeSymptom(symptom);
            this.remove(symptom);
            
        } catch (XMLParseException | TransformerException | IOException e) {
            logger.error(e.getMessage());
        }
    }
    
    /**
     * Builds a new list on each call, skipping any child that is not a Symptom.
     */
    public List<Symptom> getSymptoms()
    {
        List<Symptom> ret = new ArrayList<Symptom>();
        for (ManagementPackExplorerObject child : getChildren())
        {
            if(child instanceof Symptom)
                ret.add((Symptom) child);
        }
        
        return ret;
    }    
    
    private String getSymptomName()
    {
        return getName("Symptom", getSymptoms());
    }

    public void write(AdapterXMLWriter writer)
    {
        Objects.requireNonNull(writer, "Writer cannot be null");
        
        try {
            // An exception from any child ends the loop, so the symptoms after it are not written.
            for(ManagementPackExplorerObject child : getChildren())
            {
                if (child instanceof Symptom)
                    ((Symptom) child).write(writer);
            }
        } catch (Exception e) {
            logger.error("Cannot write Symptoms element in adapter XML. " + e.getMessage());
        }    
    }
}
