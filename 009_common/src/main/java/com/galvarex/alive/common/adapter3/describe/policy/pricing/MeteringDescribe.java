/*
 * Describes a full metering setting. Its attributes cover charge period, base rate, power-state
 * rule, overage flag and rate, unit, fixed price and charge basis, and it can hold any number of
 * conditionalBaseRates children, each with a usage lower bound and a base rate. load fills the
 * attributes first, then adds each matching child to the list in document order. makeXMLElement
 * writes the attributes in a fixed order, then one conditionalBaseRates element per list entry.
 * Other describes embed it under their own tags, such as metering, usage, cpuCountBased and
 * cpuGHzBased.
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MeteringDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 7476639210132305013L;
	
	private static final Logger logger = LogManager.getLogger(MeteringDescribe.class);
	
	/**
	 * These defaults apply only to objects built in code; getAttributes assigns all eight of these
	 * fields on load.
	 */
	private ChargePeriod chargePeriod = ChargePeriod.DAILY;
	private Double baseRate = 0.0;
	/**
	 * The list stays null until the first add or set; addConditionalBaseRate creates it on demand.
	 */
	private List<ConditionalBaseRate> conditionalBaseRates;
	private ChargeOnPowerState chargeOnPowerState = ChargeOnPowerState.ALWAYS;
	private Boolean overage = false;
	private Double overageRate = 0.0;
	/**
	 * Since only null is skipped on output, this empty default is written as unit="".
	 */
	private String unit = "";
	private Double fixedPrice = 0.0;
	private ChargeBasedOn chargeBasedOn = ChargeBasedOn.USAGE;

	/* Begin Getters and Setters */
	public ChargePeriod getChargePeriod() {
		return chargePeriod;
	}

	public void setChargePeriod(ChargePeriod chargePeriod) {
		this.chargePeriod = chargePeriod;
	}

	public Double getBaseRate() {
		return baseRate;
	}

	public void setBaseRate(Double baseRate) {
		this.baseRate = baseRate;
	}

	public List<ConditionalBaseRate> getConditionalBaseRates() {
		return conditionalBaseRates;
	}

	public void setConditionalBaseRates(List<ConditionalBaseRate> conditionalBaseRates) {
		this.conditionalBaseRates = conditionalBaseRates;
	}
	
	/**
	 * Duplicates are kept, and a null argument only ensures the list exists; two matching children
	 * give a list of size 2, in document order.
	 */
	public void addConditionalBaseRate(ConditionalBaseRate conditionalBaseRate) {
		addDescribe(conditionalBaseRate, this::getConditionalBaseRates, this::setConditionalBaseRates);
	}
	
	public ChargeOnPowerState getChargeOnPowerState() {
		return chargeOnPowerState;
	}

	public void setChargeOnPowerState(ChargeOnPowerState chargeOnPowerState) {
		this.chargeOnPowerState = chargeOnPowerState;
	}

	/**
	 * setAttribute writes this Boolean as "true" or "false" through String.valueOf.
	 */
	public Boolean isOverage() {
		return overage;
	}

	public void setOverage(Boolean overage) {
		this.overage = overage;
	}

	public Double getOverageRate() {
		return overageRate;
	}

	public void setOverageRate(Double overageRate) {
		this.overageRate = overageRate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(Double fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	public ChargeBasedOn getChargeBasedOn() {
		return chargeBasedOn;
	}

	public void setChargeBasedOn(ChargeBasedOn chargeBasedOn) {
		this.chargeBasedOn = chargeBasedOn;
	}
	/* End Getters and Setters */
	
	public static class ConditionalBaseRate extends AbstractSettingsDescribe {

	    private static final long serialVersionUID = -2248171446482147667L;
		
		/**
		 * These fields have no defaults, so on an object built in code, an unset field stays null
		 * and its attribute is left out on output.
		 */
		private Double usageLowerBound;
		private Double baseRate;

		/* Begin Getters and Setters */
		public Double getUsageLowerBound() {
			return usageLowerBound;
		}

		public void setUsageLowerBound(Double usageLowerBound) {
			this.usageLowerBound = usageLowerBound;
		}

		public Double getBaseRate() {
			return baseRate;
		}

		public void setBaseRate(Double baseRate) {
			this.baseRate = baseRate;
		}
		/* End Getters and Setters */
		
		@Override
		protected void getTags(Node node) {
			// No tags
		}
		
		@Override
		protected void setTags(Document doc, Element root) {
			// No tags
		}
		
		@Override
		protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
			// Each reads one attribute and passes the negation of isInherit, like the outer class.
			usageLowerBound = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "usageLowerBound", !isInherit);
			baseRate = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "baseRate", !isInherit);
		}
		
		@Override
		protected void setAttributes(AttrSetter attrSetter) {
			setAttribute(attrSetter, "usageLowerBound", this::getUsageLowerBound);
			setAttribute(attrSetter, "baseRate", this::getBaseRate);
		}
	}
	
	@Override
	protected void getTags(Node node) {
		// Each child named conditionalBaseRates, despite the plural, becomes one list entry; a
		// child whose load fails is not added.
		acceptDescribe(node, "conditionalBaseRates", ConditionalBaseRate::new, this::addConditionalBaseRate);
	}
	
	@Override
	protected void setTags(Document doc, Element root) {
		// One element per entry, each tagged conditionalBaseRates, which is the shape getTags
		// reads back.
		appendDescribeList(doc, root, "conditionalBaseRates", this::getConditionalBaseRates);
	}
	
	@Override
	protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
		// Each read passes the negation of isInherit, so an inherit policy on the element changes
		// how every one of these attributes is read.
		chargePeriod = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "chargePeriod", !isInherit, ChargePeriod.class);
		baseRate = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "baseRate", !isInherit);
		chargeOnPowerState = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "chargeOnPowerState", !isInherit, ChargeOnPowerState.class);
		overage = ParseDescribeUtil.getBooleanAttribute(namedNodeMap, tagName, "overage", !isInherit);
		overageRate = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "overageRate", !isInherit);
		unit = ParseDescribeUtil.getStringAttribute(namedNodeMap, tagName, "unit", !isInherit);
		fixedPrice = ParseDescribeUtil.getDoubleAttribute(namedNodeMap, tagName, "fixedPrice", !isInherit);
		chargeBasedOn = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "chargeBasedOn", !isInherit, ChargeBasedOn.class);
	}
	
	@Override
	protected void setAttributes(AttrSetter attrSetter) {
		// The order of these calls sets the order in which the attributes are added to the
		// element.
		setAttribute(attrSetter, "chargePeriod", this::getChargePeriod);
		setAttribute(attrSetter, "baseRate", this::getBaseRate);
		setAttribute(attrSetter, "chargeOnPowerState", this::getChargeOnPowerState);
		setAttribute(attrSetter, "overage", this::isOverage);
		setAttribute(attrSetter, "overageRate", this::getOverageRate);
		setAttribute(attrSetter, "unit", this::getUnit);
		setAttribute(attrSetter, "fixedPrice", this::getFixedPrice);
		setAttribute(attrSetter, "chargeBasedOn", this::getChargeBasedOn);
	}

	public enum ChargePeriod {
		HOURLY, DAILY, WEEKLY, MONTHLY, UNKNOWN;
	}
	
	public enum ChargeBasedOn {
		USAGE, ALLOCATION, RESERVATION, MAX_FROM_USAGE_AND_ALLOCATION, MAX_FROM_USAGE_AND_RESERVATION, UNKNOWN;
	}
	
	public enum ChargeOnPowerState {
		ALWAYS, ONLY_WHEN_POWERED_ON, POWERED_ON_AT_LEAST_ONCE, UNKNOWN;
	}
}
