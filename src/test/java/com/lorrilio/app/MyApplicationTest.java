/*
 * Checks MyApplication.createSign against an MD5 digest computed here over the signing string the
 * params should produce.
 */
package com.lorrilio.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

public class MyApplicationTest extends ShopTestBase {

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyPairsAndTheKey() throws Exception {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("search", "美食");
        params.put("page", "1");
        params.put("city_id", "");
        params.put("type", null);
        params.put("data_time", "1700000000");

        // The expected string lists keys in TreeMap order, leaves out the empty city_id and the
        // null type, and puts the key last.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                "data_time=1700000000&page=1&search=美食&key=YOUR_SIGN_KEY".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            // b & 255 makes each byte non-negative, so %02x gives exactly two lowercase hex
            // digits.
            hex.append(String.format("%02x", b & 255));
        }
        assertEquals(hex.toString(), MyApplication.createSign(params));
    }
}
