/*
 * Turns serializable objects into compact strings and back. serialize and deserialize do Java
 * serialization. encodeHttp64 and decodeHttp64 convert bytes to and from unpadded URL-safe Base64,
 * deflating above a size threshold, and sign and verify put a 43-character HMAC-SHA256 in front of
 * an encoded string and check it. A string is produced by serialize, encodeHttp64 and sign, and
 * read back by verify, decodeHttp64 and deserialize. The key is made anew each time the class
 * loads, so strings signed under an earlier load no longer verify.
 */
package com.meltatra.jato.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serializes objects to strings that can be placed, unescaped, in a URL
 * query string or in a double-quoted HTML attribute (used for the page
 * session).
 * <p>
 * The encoded form is Base64 with the URL-safe alphabet
 * (<code>A-Z a-z 0-9 - _</code>) and no padding.  Data longer than the
 * compression threshold is deflated first, and the string then starts with
 * {@link #COMPRESSED_FLAG}, which is not part of that alphabet.
 * <p>
 * {@link #sign} puts a keyed hash (HMAC-SHA256, with a key made at random
 * when this class loads) before an encoded string, and {@link #verify}
 * refuses a string whose hash does not match, so that only strings this
 * server made are deserialized.
 */
public class Encoder
{
    /** Leading character of an encoded string whose data is deflated */
    public static final char COMPRESSED_FLAG = '.';

    private Encoder() {}

    /**
     * Serializes an object with Java serialization.
     *
     * @param option reserved; no effect
     */
    public static byte[] serialize(Serializable object, boolean option)
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data into the byte array before it is read.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Deserializes bytes produced by {@link #serialize}, loading classes
     * through the context class loader.
     *
     * @param option reserved; no effect
     */
    public static Object deserialize(byte[] data, boolean option)
        throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))
        {
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                try
                {
                    // Class names are resolved through ClassUtil first, using the context class
                    // loader; if that fails, ObjectInputStream's own resolution is tried.
                    return ClassUtil.getClass(desc.getName());
                }
                catch (ClassNotFoundException e)
                {
                    return super.resolveClass(desc);
                }
            }
        };
        try
        {
            return in.readObject();
        }
        finally
        {
            // The stream is closed whether or not readObject throws.
            in.close();
        }
    }

    /**
     * Encodes bytes as a URL- and attribute-safe string, deflating them
     * first if there are more than <code>compressionThreshold</code>.
     */
    public static String encodeHttp64(byte[] data, int compressionThreshold)
        throws IOException
    {
        // The test is strict. With a threshold of 100, 100 bytes are encoded as they are and 101
        // bytes are deflated, and a negative threshold deflates even empty data.
        if (data.length > compressionThreshold)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DeflaterOutputStream out = new DeflaterOutputStream(bytes);
            out.write(data);
            // Closing the deflater finishes the compressed stream; without it the trailing
            // compressed data would be missing.
            out.close();
            // The flag sits outside the Base64 alphabet, so decodeHttp64 can tell compressed
            // strings from plain ones by the first character alone.
            return COMPRESSED_FLAG + BASE64_ENCODER.encodeToString(bytes.toByteArray());
        }
        return BASE64_ENCODER.encodeToString(data);
    }

    /**
     * Decodes a string produced by {@link #encodeHttp64}.
     *
     * @throws IllegalArgumentException if the string is not valid Base64
     * @throws IOException if compressed data cannot be inflated
     */
    public static byte[] decodeHttp64(String encoded)
        throws IOException
    {
        // The length check keeps charAt off an empty string, which decodes to an empty array.
        if (encoded.length() == 0 || encoded.charAt(0) != COMPRESSED_FLAG)
            return Base64.getUrlDecoder().decode(encoded);

        InputStream in = new InflaterInputStream(new ByteArrayInputStream(
            Base64.getUrlDecoder().decode(encoded.substring(1))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Inflates in 4096-byte chunks until the compressed stream reports its end.
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Puts the keyed hash of an encoded string before it.
     */
    public static String sign(String encoded)
    {
        // The hash covers the encoded string's UTF-8 bytes. Its 32 bytes encode to ceil(32*8/6) =
        // 43 characters, so verify can split the result at a fixed position.
        return BASE64_ENCODER.encodeToString(mac(encoded)) + encoded;
    }

    /**
     * Checks a string produced by {@link #sign} and returns the encoded
     * string behind its hash.
     *
     * @throws IllegalArgumentException if the hash does not match
     */
    public static String verify(String signed)
    {
        // Math.min keeps substring in range for strings shorter than the signature; such strings
        // are then refused by the length test.
        String encoded = signed.substring(Math.min(SIGNATURE_LENGTH, signed.length()));
        // MessageDigest.isEqual compares the whole arrays in time that does not depend on where
        // they first differ.
        if (signed.length() < SIGNATURE_LENGTH || !MessageDigest.isEqual(
                BASE64_ENCODER.encodeToString(mac(encoded)).getBytes(),
                signed.substring(0, SIGNATURE_LENGTH).getBytes()))
            throw new IllegalArgumentException("The signature of the encoded data does not match");
        return encoded;
    }

    private static byte[] mac(String encoded)
    {
        try
        {
            // A new Mac is made on each call, so no instance is shared between threads. A missing
            // algorithm or UTF-8 charset surfaces as an IllegalStateException.
            Mac mac = Mac.getInstance(MAC_ALGORITHM);
            mac.init(new SecretKeySpec(KEY, MAC_ALGORITHM));
            return mac.doFinal(encoded.getBytes("UTF-8"));
        }
        catch (GeneralSecurityException | IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static final String MAC_ALGORITHM = "HmacSHA256";

    /** Length of the Base64 form of an HMAC-SHA256 hash, without padding */
    private static final int SIGNATURE_LENGTH = 43;

    /**
     * Filled from SecureRandom in the static block below and never written again; it is held only
     * in memory.
     */
    private static final byte[] KEY = new byte[32];
    static
    {
        new SecureRandom().nextBytes(KEY);
    }

    /**
     * Uses the URL-safe alphabet without '=' padding, so the output needs no escaping in a query
     * string and its length follows directly from the byte count.
     */
    private static final Base64.Encoder BASE64_ENCODER = Base64.getUrlEncoder().withoutPadding();
}
