package com.bradetec.ma.gui.util;

import java.security.MessageDigest;

/**
 * Hashes passwords the way the directory stores them: the SHA digest of the password's bytes.
 */
public class PasswordHash
{
    public static byte[] doSHA(String password) throws Exception
    {
        MessageDigest digest = MessageDigest.getInstance("SHA");
        return digest.digest(password.getBytes("UTF-8"));
    }
}
