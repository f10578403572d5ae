/*
 * Adds guest aliases as described by a parameter object and reports the outcome.
 */
package com.galvarex.alive.common.util.guestalias;

public interface GuestAliasesManagement
{
    public GuestAliasesResponse addGuestAliases(final GuestAliasesParam param);
}
