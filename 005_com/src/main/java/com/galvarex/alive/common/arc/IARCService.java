/*
 * Single-method contract: signClientCertificate takes csr bytes and returns a byte array.
 */
package com.galvarex.alive.common.arc;

public interface IARCService
{
    byte[] signClientCertificate(byte[] csr);
}
