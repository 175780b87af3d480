package com.GarsaTro.eWards.models;

/**
 * An order opened by the server for a purchase, signed with the server's checksum.
 */
public class PayCHeckSum {
    public String callbackUrl, checksum, custid, merchant_mid, orderid, txnamount;
}
