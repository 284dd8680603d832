/*
 * Turns a string into a digest string: an Adler-32 checksum in decimal, an MD5 digest in lowercase
 * hex, or a SHA-1 digest in hex. Each method hashes the bytes from String.getBytes(), which uses
 * the platform's default charset, so the same text can hash differently under different defaults.
 * The methods share no state and can be called in any order.
 */
package com.soldevex.main.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class OneWayHashUtil {


    /**
     * Streams the bytes through a CheckedInputStream in 128-byte reads so Adler32 sees every byte,
     * then returns the unsigned 32-bit checksum as a decimal string from 0 to 4294967295; an empty
     * string gives "1", the Adler-32 starting value.
     */
    public static String Adler32_CRC(String plainText){

        long uniqueId = -1L;
        byte[] bytes = plainText.getBytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        CheckedInputStream cis = new CheckedInputStream(bais, new Adler32());
        byte[] tempBuf = new byte[128];
        // read returns -1 only at the end of the array, so the empty loop stops once every byte is
        // consumed; after an IOException the checksum covers only the bytes read before it.
        try {
            while(cis.read(tempBuf) >=0);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }

        uniqueId = cis.getChecksum().getValue();
        System.out.println("OneWayHashUtil::Adler32_CRC() uniqueId for the input is "+uniqueId);
        return uniqueId+"";
    }

    /**
     * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or null if MD5 is
     * unavailable; a null input throws NullPointerException.
     */
    public static String getMD5String(String inputText)
    {
        String mdString=null;
        StringBuffer messageDigestString = new StringBuffer();

        try{
            MessageDigest algorithm=MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(inputText.getBytes());

            byte[] messageDigest=algorithm.digest();

            //Converting the byte arrays to string.
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0..255 before formatting, and %02x
                // pads to two digits: byte -1 becomes "ff", byte 5 becomes "05".
                messageDigestString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            mdString=messageDigestString.toString();
        }
        catch(NoSuchAlgorithmException nsae){
            nsae.printStackTrace();
        }
        return mdString;
    }

    /**
     * Same steps as getMD5String but with SHA-1, which gives a 20-byte digest instead of 16, and
     * each byte in hex without its leading zero: the form the server stores passwords in.
     */
    public static String getSHA_1String(String inputText)
    {
        String mdString=null;
        StringBuffer messageDigestString = new StringBuffer();
        try{
            MessageDigest algorithm=MessageDigest.getInstance("SHA-1");
            algorithm.reset();
            algorithm.update(inputText.getBytes());

            byte[] messageDigest=algorithm.digest();

            //Converting the byte arrays to string.
            for (int i = 0; i < messageDigest.length; i++) {
                // Integer.toHexString after the mask gives one or two characters per byte, so the
                // 20 bytes yield 20 to 40 characters: byte 5 adds "5", byte -1 adds "ff".
                messageDigestString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            mdString=messageDigestString.toString();
        }
        catch(NoSuchAlgorithmException nsae){
            nsae.printStackTrace();
        }
        return mdString;
    }
}
