/*
 * Looks up an RMI registry at a given host and port and returns the remote object bound there
 * under the name openDataImporter3, cast to OpenDataImporter3. A blank host means the local host,
 * and a null port means the registry's default port, which the first log message shows as 1099.
 * Registry and lookup failures are rethrown as AccessException or RemoteException with the host
 * and port in the message and the original exception as the cause. An out-of-range port is
 * rejected with IllegalArgumentException before any network call.
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.util.StringUtils;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.log4j.Logger;

public class OpenDataImporterFactory {
	private static final Logger logger = Logger.getLogger(OpenDataImporterFactory.class);
    
    /**
     * Private so the class is used only through its static method.
     */
    private OpenDataImporterFactory(){}

    public static OpenDataImporter3 getOpenDataImporter3(String hostname, Integer port) throws RemoteException {
        logger.info(String.format("Getting the OpenDataImporter object on host %s and port %d.",
                        StringUtils.isBlank(hostname) ? "localhost" : hostname, (port == null ? 1099 : port)));
                // Range is checked before the blank-host rewrite and before any registry call, so
                // a bad port fails fast.
                if (port != null && (port < 0 || port > 65356))
                    throw new IllegalArgumentException("invalid port " + port);
                // Null makes LocateRegistry use the local host.
                if (StringUtils.isBlank(hostname))
                    hostname = null;
                
                Registry registry = null;
                try {
                    // A port of 0 takes the else branch, so it behaves like a null port and uses
                    // the registry's default port.
                    if (port != null && port > 0 && port <65356)
                        registry = LocateRegistry.getRegistry(hostname, port);
                    else
                        registry = LocateRegistry.getRegistry(hostname);
                } catch (RemoteException e) {
                    throw new RemoteException(String.format("Could not obtain a reference to the remote object Registry.  Hostname = %s, Port = %d",
                                    hostname == null ? "localhost" : hostname, port == null ? 1099 : port), e);
                }

                OpenDataImporter3 openDataImporter = null;
                // AccessException extends RemoteException, so its catch must come before the
                // RemoteException catch or the compiler rejects it as unreachable.
                try {
                    openDataImporter = (OpenDataImporter3) registry.lookup("openDataImporter3");
                } catch (AccessException e) {
                    throw new AccessException(String.format("Access denied while performing registry lookup to host %s and port %s.",
                                    hostname, port), e);
                } catch (RemoteException e) {
                    // Unlike the first log message, these messages print null for a local host or
                    // a default port.
                    throw new RemoteException(String.format("Remote communication with the Registry failed to host %s and port %s.",
                                    hostname, port), e);
                } catch (NotBoundException e) {
                    // NotBoundException is wrapped in RemoteException, so callers only need to
                    // handle RemoteException and AccessException.
                    throw new RemoteException(String.format("The RMI name %s is not bound to the remote Registry at host %s and port %s.",
                                    "openDataImporter3", hostname, port), e);
                }
                return openDataImporter;
    }
}
