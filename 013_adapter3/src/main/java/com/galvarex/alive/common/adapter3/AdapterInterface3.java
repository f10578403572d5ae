/*
 * Declares the operations an adapter exposes: configure, describe, discover, collect, change a
 * password, test, check a certificate and discard. stopCollection does nothing unless an
 * implementation overrides it.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;

public interface AdapterInterface3
{
	AdapterStatus configure(AdapterConfig config);
	AdapterDescribe describe();
	DiscoveryResult discover(DiscoveryParam param);
	CollectResult collect();
	boolean changePassword(PasswordParam param);
	boolean test(TestParam param);
	AdapterStatus discard();
	default void stopCollection() {};
	CheckCertificateResult checkCertificate(CheckCertificateParam param);
}
