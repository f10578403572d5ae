package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.util.StringUtils;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static factory only; the private constructor keeps it from being instantiated.
 */
public class OpenDataImporterFactory {
	private static final Logger logger = LogManager.getLogger(OpenDataImporterFactory.class);

	private OpenDataImporterFactory() {
		super();
	}

	/**
	 * Retrieves an instance of the OpenDataImporter3 from the RMI registry.
	 * @param collectorHostIPAddress The IP address or host name of the machine where the OpenDataImporter3 remote object is instantiated.
	 * @param port The port on the host machine to access the RMI registry.
	 * @return The OpenDataImporter3 instance.
	 * @throws RemoteException If the registry cannot be reached or the name is not bound.
	 */
	public static OpenDataImporter3 getOpenDataImporter3(String collectorHostIPAddress, final Integer port) throws RemoteException {

		// Validate the arguments
		logger.info(String.format("Getting the OpenDataImporter object on host %s and port %d.",
				(StringUtils.isBlank(collectorHostIPAddress) ? "localhost" : collectorHostIPAddress),
				(port==null ? 1099 : port)));

		// A null port is allowed and selects the registry's default port. Non-null ports outside
		// the accepted range are rejected before any registry call.
		if ( port!=null && (port<0 || port>65356) ) {
			throw new IllegalArgumentException("invalid port " + port);
		}

		// If a host was specified but was blank, replace it with null so it will use the local host.
		if ( StringUtils.isBlank(collectorHostIPAddress) ) {
			// LocateRegistry treats a null host as the local host.
			collectorHostIPAddress = null;
		}

		// Create the registry.  If the port was specified, use it, otherwise use the default.
		Registry registry = null;
		try {
			// A port of 0, like null, falls through to the overload that uses the default registry
			// port.
			if ( port!=null && port>0 && port<65356 ) {
				registry = LocateRegistry.getRegistry(collectorHostIPAddress, port);
			} else {
				registry = LocateRegistry.getRegistry(collectorHostIPAddress);
			}
		} catch (RemoteException e) {

			// Rewrapped so the message names the host, showing "localhost" for null, and the port,
			// showing 1099 for null.
			throw new RemoteException(String.format("Could not obtain a reference to the remote object Registry.  Hostname = %s, Port = %d",
					(collectorHostIPAddress==null?"localhost":collectorHostIPAddress),
					(port == null ? 1099 : port)), e);
		}

		// Request the remote interface
		OpenDataImporter3 openDataImporter = null;
		try {
			// getRegistry only builds a stub, so this lookup is the first actual contact with the
			// registry. Its failures are reported here.
			openDataImporter = (OpenDataImporter3) registry.lookup("openDataImporter3");
		} catch ( AccessException e ) {

			// May be thrown if client calling java.rmi.registry.LocateRegistry.getRegistry is on the same host
			// and this method specifies a remote host, or vice versa.	Alternatively, may be thrown if
			// a RMISecurityManager is set and client calls getRegistry to obtain reference to a remote
			// registry on another host.
			throw new AccessException(String.format("Access denied while performing registry lookup to host %s and port %s.",
					collectorHostIPAddress, port), e);
		} catch ( RemoteException e ) {

			// May be thrown if exception occurs communicating with the registry.  For example, if registry not
			// exported on the target port, or unable to contact the registry at the specified host.
			throw new RemoteException(String.format("Remote communication with the Registry failed to host %s and port %s.",
					collectorHostIPAddress, port), e);
		} catch (NotBoundException e) {

			// If the name is not bound to the remote interface.
			throw new RemoteException(String.format("The RMI name %s is not bound to the remote Registry at host %s and port %s.",
					"openDataImporter3", collectorHostIPAddress, port), e);
		}

		// Return the new object
		return openDataImporter;
	}

}
