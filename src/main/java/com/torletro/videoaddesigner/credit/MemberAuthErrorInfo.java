/*
 * Error code and message from member-auth calls; the message starts empty rather than null.
 */
package com.torletro.videoaddesigner.credit;

public class MemberAuthErrorInfo {
    public int code;
    public String message = "";
}
