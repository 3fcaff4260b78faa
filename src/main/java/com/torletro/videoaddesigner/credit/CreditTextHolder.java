/*
 * Mutable string box, starting empty, that callers fill in and read back.
 */
package com.torletro.videoaddesigner.credit;

public class CreditTextHolder {
    public String value = "";
}
