/*
 * Maps a JSON response that lists cloud proxies in a map keyed by string. Each proxy carries an
 * upgrade status, the proxy server IP and port, a name and an IP. Every class ignores unknown JSON
 * properties and is Serializable, so a whole response, including its nested map values, can be
 * serialized.
 */
package com.galvarex.alive.common.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * Extra properties in the JSON are dropped instead of making Jackson fail, so new fields in the
 * response do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CasaResponse implements Serializable {
	private static final long serialVersionUID = 637348341881753181L;

	/**
	 * The keys are the field names of the JSON object. The map stays null if the property is
	 * missing.
	 */
	private Map<String, ProxyState> cloudproxies;

	public Map<String, ProxyState> getCloudproxies() {
		return cloudproxies;
	}

	public void setCloudproxies(Map<String, ProxyState> cloudproxies) {
		this.cloudproxies = cloudproxies;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ProxyState implements Serializable {
		private static final long serialVersionUID = -7366470494107501729L;

		/**
		 * The snake_case field, getter and setter names make Jackson's derived property names (for
		 * example `upgrade_status`) match the JSON keys without any annotations.
		 */
		private UpgradeStatus upgrade_status;

		private String proxy_server_ip;

		/**
		 * Integer rather than int, so a missing port stays null instead of reading as 0.
		 */
		private Integer proxy_server_port;

		private String name;

		private String ip;

		public UpgradeStatus getUpgrade_status() {
			return upgrade_status;
		}

		public void setUpgrade_status(UpgradeStatus upgrade_status) {
			this.upgrade_status = upgrade_status;
		}

		public String getProxy_server_ip() {
			return proxy_server_ip;
		}

		public void setProxy_server_ip(String proxy_server_ip) {
			this.proxy_server_ip = proxy_server_ip;
		}

		public Integer getProxy_server_port() {
			return proxy_server_port;
		}

		public void setProxy_server_port(Integer proxy_server_port) {
			this.proxy_server_port = proxy_server_port;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class UpgradeStatus implements Serializable {
		private static final long serialVersionUID = 7373996536897294707L;

		private String status;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
