package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;

/**
 * Class OverCommitResourceContainerSettingsDescribe. To define over commit settings at associated resource container. 
 * 
 * @deprecated
 */
@Deprecated
public class OverCommitResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
	private static final long serialVersionUID = -2435747664152961373L;

	private OverCommitKindDescribe overCommitkind = OverCommitKindDescribe.RATIO;
	private Double overCommitThreshold = null;  //<-- use Double instead of native type because we need to know if value was loaded or not
												// if not loaded getOverCommitThreshold() defaults to 1.0

	/**
	 * Gets the overCommitkind attribute.
	 */
	public OverCommitKindDescribe getOverCommitkind() {
		return overCommitkind;
	}

	/**
	 * Sets the overCommit kind attribute.
	 * @param overCommitkind the over commit kind to set
	 */
	public void setOverCommitkind(OverCommitKindDescribe overCommitkind) {
		this.overCommitkind = overCommitkind;
	}

	/**
	 * Gets the overCommitThreshold attribute, or 1.0 if it was not loaded.
	 */
	@Deprecated
	public double getOverCommitThreshold() {
		// An unloaded threshold reads as a 1:1 ratio.
		return overCommitThreshold != null ? overCommitThreshold : 1.0;
	}

	/**
	 * Gets the underlying field member of the overCommitThreshold attribute.
	 */
	public Double getOverCommitThresholdIfPresent() {
		return overCommitThreshold;
	}

	/**
	 * Sets the overCommitThreshold attribute.
	 * @param overCommitThreshold the over commit threshold to set
	 */
	@Deprecated
	public void setOverCommitThreshold(double overCommitThreshold) {
		this.overCommitThreshold = overCommitThreshold;
	}

	/**
	 * Unlike the primitive overload, this one accepts null, which puts the threshold back to "not
	 * loaded".
	 */
	public void setOverCommitThreshold(Double overCommitThreshold) {
		this.overCommitThreshold = overCommitThreshold;
	}
	
	/**
	 * Load the over commit policy resource container describe.
	 * @param applicableResourceContainerAttributes the DOM tree element node attributes.
	 * @return load result.
	 */
	@Override
	boolean load(NamedNodeMap applicableResourceContainerAttributes) {
		if (!super.load(applicableResourceContainerAttributes)) {
			return false;
		}
		OverCommitKindDescribe overCommitKindDescribe = null;

		String attributeString = ParseDescribeUtil.getStringAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "kind", true);
		if (attributeString != null) {
			try {
				// Kind matching ignores case. An unknown kind leaves overCommitKindDescribe null,
				// so the threshold is not read.
				overCommitKindDescribe = OverCommitKindDescribe.valueOf(attributeString.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (overCommitKindDescribe != null) {
			Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(applicableResourceContainerAttributes, "ApplicableResourceContainer", "threshold", true);
			// A missing or negative threshold leaves the current value unchanged.
			if (tmpThresold != null && 0 <= tmpThresold) {
				if (OverCommitKindDescribe.PERCENT.equals(overCommitKindDescribe)) {
					// Percent is converted to a ratio: 50% becomes 50 / 100 + 1 = 1.5, and 10000%
					// becomes 101.
					tmpThresold = tmpThresold / 100 + 1;
				}
				setOverCommitThreshold(tmpThresold);
			}
		}
		return true;
	}
}
