/*
 * Reads and writes the basic-charge part of VC pricing, whose child elements depend on the
 * isCostBased flag. getAttributes sets the flag from the isCostBased attribute. getTags then reads
 * either the four cost elements or the three rate elements into MeteringDescribe fields. setTags
 * and setAttributes do the reverse for output. Both getTags and setTags test the flag at the
 * moment they run, so it must be set before either is called, and setTags writes only one of the
 * two field groups.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MeteringDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcPricingBasicChargesDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = 763654309181277481L;
	private static final Logger logger = LogManager.getLogger(VcPricingBasicChargesDescribe.class);

    /**
     * Defaults to false, so an object whose flag was never read or set uses the rate group. It is
     * a boxed Boolean and must not be null when getTags or setTags runs, because their if
     * statements unbox it.
     */
    private Boolean isCostBased = false;

    /**
     * These four are used only while isCostBased is true. Each stays null until it is read from
     * its element or set.
     */
    private MeteringDescribe cpuCost;
    private MeteringDescribe memoryCost;
    private MeteringDescribe storageCost;
    private MeteringDescribe additionalCost;

    /**
     * These three are used only while isCostBased is false. setTags skips them while the flag is
     * true, even if they hold values.
     */
    private MeteringDescribe cpuRate;
    private MeteringDescribe memoryRate;
    private MeteringDescribe storageRate;


    public Boolean isCostBased() {
        return isCostBased;
    }

    public void setCostBased(Boolean costBased) {
        isCostBased = costBased;
    }

    public MeteringDescribe getCpuCost() {
        return cpuCost;
    }

    public void setCpuCost(MeteringDescribe cpuCost) {
        this.cpuCost = cpuCost;
    }

    public MeteringDescribe getMemoryCost() {
        return memoryCost;
    }

    public void setMemoryCost(MeteringDescribe memoryCost) {
        this.memoryCost = memoryCost;
    }

    public MeteringDescribe getStorageCost() {
        return storageCost;
    }

    public void setStorageCost(MeteringDescribe storageCost) {
        this.storageCost = storageCost;
    }

    public MeteringDescribe getAdditionalCost() {
        return additionalCost;
    }

    public void setAdditionalCost(MeteringDescribe additionalCost) {
        this.additionalCost = additionalCost;
    }

    public MeteringDescribe getCpuRate() {
        return cpuRate;
    }

    public void setCpuRate(MeteringDescribe cpuRate) {
        this.cpuRate = cpuRate;
    }

    public MeteringDescribe getMemoryRate() {
        return memoryRate;
    }

    public void setMemoryRate(MeteringDescribe memoryRate) {
        this.memoryRate = memoryRate;
    }

    public MeteringDescribe getStorageRate() {
        return storageRate;
    }

    public void setStorageRate(MeteringDescribe storageRate) {
        this.storageRate = storageRate;
    }

    @Override
    protected void getTags(Node node) {
        // Example: with isCostBased true, the cpuCost, memoryCost, storageCost and additionalCost
        // elements are read and cpuRate is not looked at. With the flag false, only cpuRate,
        // memoryRate and storageRate are read. Each call passes the tag name, a MeteringDescribe
        // constructor and the setter that stores the result.
        if (isCostBased) {
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_CPU_COST, MeteringDescribe::new, this::setCpuCost);
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_MEMORY_COST, MeteringDescribe::new, this::setMemoryCost);
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_STORAGE_COST, MeteringDescribe::new, this::setStorageCost);
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_ADDITIONAL_COST, MeteringDescribe::new, this::setAdditionalCost);
        } else {
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_CPU_RATE, MeteringDescribe::new, this::setCpuRate);
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_MEMORY_RATE, MeteringDescribe::new, this::setMemoryRate);
            acceptDescribe(node, VC_PRICING_BASIC_CHARGES_STORAGE_RATE, MeteringDescribe::new, this::setStorageRate);
        }
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // Mirrors the branch in getTags, so output read back in selects the same group, provided
        // setAttributes has written the same flag value.
        if (isCostBased) {
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_CPU_COST, this::getCpuCost);
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_MEMORY_COST, this::getMemoryCost);
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_STORAGE_COST, this::getStorageCost);
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_ADDITIONAL_COST, this::getAdditionalCost);
        } else {
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_CPU_RATE, this::getCpuRate);
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_MEMORY_RATE, this::getMemoryRate);
            appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES_STORAGE_RATE, this::getStorageRate);
        }
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
        // Replaces the flag outright with the value ParseDescribeUtil returns. This must run
        // before getTags for a cost-based element to be read with its cost children.
        isCostBased = ParseDescribeUtil.getBooleanAttribute(namedNodeMap, tagName, VC_PRICING_BASIC_CHARGES_IS_COST_BASED, !isInherit);
    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {
        // Writes the flag through the isCostBased getter so that a later read picks the same
        // element group again.
        setAttribute(attrSetter, VC_PRICING_BASIC_CHARGES_IS_COST_BASED, this::isCostBased);
    }
}
