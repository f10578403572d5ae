/*
 * Reads a container's unit from a DOM node, either as a unit id string or, when no unit attribute
 * exists, as an integer unit name key.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaseUnitDescribe implements Serializable {
	private static final Logger logger = LogManager.getLogger(BaseUnitDescribe.class);
    private Integer unitNameKey;
    private String unitId;
	public BaseUnitDescribe() {

	}
	protected boolean load(Node resource){
			NamedNodeMap rAttr = resource.getAttributes();
			
			Node unitAttr =rAttr.getNamedItem("unit"); 
			// When unit is present, unitNameKey is not read at all, even if unit is empty; the id
			// is lowercased, so CPU becomes cpu.
			if(unitAttr!=null){
				unitId=unitAttr.getNodeValue();
				if(unitId!=null)
					unitId=unitId.toLowerCase();
			}
			else{
				logger.debug("Unit not specified for container ");
				Node nameKeyAttr=rAttr.getNamedItem("unitNameKey");
				if(nameKeyAttr==null||nameKeyAttr.getNodeValue()==null||nameKeyAttr.getNodeValue().equals("")){
					logger.debug("No unit name key for container");
				}
				else{
					try{
						// A value such as 5x leaves unitNameKey null after the warning.
						unitNameKey=Integer.valueOf(nameKeyAttr.getNodeValue());
					}catch(NumberFormatException nm){
						logger.warn("Non integer unit name key specified for container");
					}
				}
			}
			if(unitId==null && unitNameKey==null)
				logger.debug("No unit or unitNameKey specfied for container");
			

		// Always true: a missing or bad unit is only logged, never rejected.
		return true;
	}
	public Integer getUnitNameKey() {
		return unitNameKey;
	}
	public void setUnitNameKey(Integer unitNameKey) {
		this.unitNameKey = unitNameKey;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	
	

}
