package com.galvarex.alive.common.util.guestalias;

/**
 * The service adding guest aliases for resources
 */
public interface GuestAliasesManagement {
    /**
     * Adds guest aliases for the resources given in the parameters.
     * @param param
     *         the resources and their credential configurations
     * @return GuestAliasesResponse 
     *         the status for each of the resources
     */
    GuestAliasesResponse addGuestAliases(GuestAliasesParam param);
}
