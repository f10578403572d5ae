package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class OptimizationTargetStatusQueryResponseData
 *
 */
public class OptimizationTargetStatusQueryResponseData  implements Serializable {

	private static final long serialVersionUID = 5437212533444628652L;

	@JsonProperty("enabled")
	private boolean enabled = false;

	@JsonProperty("status")
	private OptimizationStatus status = null;

	@JsonProperty("_embedded")
	private Map<String,Object> embeddedData = null;

	@JsonProperty("_links")
	private Map<String, Object> linksData = null; 
	
	private Map<String, String> linksMap = null; 

	/**
	 * Created eagerly, so the getKpiSpec* and setKpiSpec* delegates below can call into it without
	 * a null check.
	 */
	private KpiSpec kpiSpec = new KpiSpec(); 
	
	
	/**
	 * Gets the kpi spec.
	 *
	 * @return the kpi spec
	 */
	public KpiSpec getKpiSpec() {
		return kpiSpec;
	}

	/**
	 * Creates a new kpi spec if none is set.
	 */
	public void setKpiSpec() {
		if (kpiSpec == null)
			kpiSpec = new KpiSpec(); 
	}
	
	public void setKpiSpecName(String name) {
		getKpiSpec().setName(name);
	}
	
	public void setKpiSpecLabel(String label) {
		getKpiSpec().setLabel(label);
	}
	
	public void setKpiSpecDescription(String desc) {
		getKpiSpec().setDescription(desc);
	}
	
	public void setKpiSpecLinks(Map<String, String> links) {
		getKpiSpec().setLinks(links);
	}
	
	public String getKpiSpecName() {
		return getKpiSpec().getName();
	}
	
	public String getKpiSpecLabel() {
		return getKpiSpec().getLabel();
	}
	
	public String getKpiSpecDescription() {
		return getKpiSpec().getDescription();
	}
	
	
	/**
	 * The Class KpiSpec
	 *
	 */
	private class KpiSpec implements Serializable {
		private static final long serialVersionUID = 5437212533444628752L;

		private String name = null;

		private String description = null;

		private String label = null;

		private Map<String, String> kpiLinks = null; 
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setLinks(Map<String, String> links) {
			this.kpiLinks = links;
		}

	
	}
	/**
	 * Gets the enabled flag.
	 *
	 * @return the enabled flag
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets a new enabled flag.
	 *
	 * @param enabled the new enabled flag
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public OptimizationStatus getStatus() {
		return status;
	}

	/**
	 * Sets a new status.
	 *
	 * @param status the new status
	 */
	public void setStatus(OptimizationStatus status) {
		this.status = status;
	}

	/**
	 * Gets the embedded data.
	 *
	 * @return the embedded data
	 */
	public Map<String, Object> getEmbeddedData() {
		return embeddedData;
	}

	/**
	 * Sets a new embedded data.
	 *
	 * @param embeddedData the embedded data
	 */
	public void setEmbeddedData(Map<String, Object> embeddedData) {
		this.embeddedData = embeddedData;
	}

	public void setLinksData(Map<String, Object> links) {
		linksData = links;
	}

	public void setLinksMap(Map<String, String> links) {
		linksMap = links;
	}

	/**
	 * Builds the links map from the "href" value of each entry in the links data.
	 */
	public void generateLinksMap() {
		// A null or empty linksData leaves linksMap as it was, which may be null or the result of
		// an earlier call.
		if (linksData != null && !linksData.isEmpty()) {
			Map<String, String> hrefLinks = new HashMap<String, String>();
			for(Map.Entry<String, Object> entry : linksData.entrySet()) {
				// Every value must be a map, or the cast throws ClassCastException. A missing
				// "href" key stores null. For example, {"self": {"href": "/t/1"}} becomes {"self":
				// "/t/1"}.
				Map<String, String> hrefValue = (Map<String, String>) (entry.getValue());
				hrefLinks.put(entry.getKey(), hrefValue.get("href"));
			}
			setLinksMap(hrefLinks);
		}
	}
	@Override
	public String toString() {

		// Shows linksMap under the label embeddedLinks. It reads null until generateLinksMap has
		// run.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("enabled", enabled)
				.append("status", status)
				.append("kpiSpecName", getKpiSpec().name)
				.append("kpiSpecDescription", getKpiSpec().description)
				.append("kpiSpecLabel", getKpiSpec().label)
				.append("kpiSpecLinks", getKpiSpec().kpiLinks)
				.append("embeddedLinks", linksMap)
				.toString();
	}
}
