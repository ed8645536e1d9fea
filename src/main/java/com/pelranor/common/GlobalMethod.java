/*
 * MD5 helpers that return lower-case hex. The string form encodes to UTF-8 and passes the bytes to
 * the byte form, which DeviceInfoUtils.getSignature also calls directly.
 */
package com.pelranor.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GlobalMethod
{
    // The lower-case hex MD5 of the text's UTF-8 bytes.
    public static String md5(String strText)
    {
        return md5(strText.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
            {
                // "%02x" keeps the leading zero and prints a negative byte as unsigned, e.g. -1
                // becomes "ff", so a result is always 32 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
