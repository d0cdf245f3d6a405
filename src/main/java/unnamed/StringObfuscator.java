package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The purchase store's encoding: AES/CBC keyed by SHA-256(salt, key), the same text always giving
 * the same output (the store looks rows up by it). A marker inside tells a foreign key apart.
 */
public class StringObfuscator
{
    private static final String MARKER = "tiny.billing|";
    private final SecretKeySpec secret;
    private final IvParameterSpec iv;

    public StringObfuscator(byte[] salt, String key)
    {
        try
        {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(salt);
            // Salt bytes go in first, then the UTF-8 key; the 32-byte digest is split, bytes 0 to
            // 15 becoming the AES-128 key and 16 to 31 the IV.
            byte[] hash = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            secret = new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES");
            iv = new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32));
        }
        catch (GeneralSecurityException e)
        {
            // SHA-256 is an algorithm every Java runtime must provide, so this path means a broken
            // runtime rather than bad input.
            throw new RuntimeException(e);
        }
    }

    public String obfuscate(String original)
    {
        if (original == null)
        {
            return null;
        }
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret, iv);
            byte[] out = cipher.doFinal((MARKER + original).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String unobfuscate(String obfuscated) throws ObfuscationException
    {
        if (obfuscated == null)
        {
            return null;
        }
        String text;
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret, iv);
            text = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            // Malformed base64 (IllegalArgumentException) and a padding failure under a wrong key
            // both end here.
            throw new ObfuscationException("Undecodable value");
        }
        // A wrong key can still decrypt to valid padding by chance; the missing marker catches
        // that case.
        if (!text.startsWith(MARKER))
        {
            throw new ObfuscationException("Value of another key");
        }
        return text.substring(MARKER.length());
    }
}
