/*
 * Checks the SDK's plain helpers without a screen: phone validation, masking, the click guard, and
 * moving request URLs to the host in the server property. The After hook clears that property so a
 * redirect set in one test cannot reach later ones.
 */
package com.galratro.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratro.ui3.listener.BaseViewOnClickListener;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the login screens rest on.
 */
public class LoginRulesTest {

    @After
    public void clearServer() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
    }

    @Test
    public void aPhoneNumberIsElevenDigitsStartingWithOne() {
        // Only eleven characters that are all digits and start with 1 pass, and null is rejected.
        assertTrue(ValidatorUtil.validatePhoneNum("13800000001"));
        assertFalse(ValidatorUtil.validatePhoneNum("23800000001"));
        assertFalse(ValidatorUtil.validatePhoneNum("1380000000"));
        assertFalse(ValidatorUtil.validatePhoneNum("138000000012"));
        assertFalse(ValidatorUtil.validatePhoneNum("1380000000a"));
        assertFalse(ValidatorUtil.validatePhoneNum(null));
    }

    @Test
    public void maskingKeepsTheEnds() {
        assertEquals("138****0001", ValidatorUtil.ellipsesTel("13800000001"));
        // A four-character number comes back unchanged.
        assertEquals("1380", ValidatorUtil.ellipsesTel("1380"));
        assertEquals("**丰", ValidatorUtil.ellipsesName("张三丰"));
        assertEquals("1101**********1234", ValidatorUtil.ellipsesIDCard("110101199001011234"));
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() throws InterruptedException {
        final int[] taps = {0};
        // banTouch counts the taps the listener lets through. Two immediate clicks pass one, and
        // after a sleep just past a second a third click passes.
        BaseViewOnClickListener listener = new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                taps[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, taps[0]);
        Thread.sleep(1010);
        listener.onClick(null);
        assertEquals(2, taps[0]);
    }

    @Test
    public void zkServerMovesEveryRequestToThatHostKeepingPathAndQuery() {
        String url = "http://webapi.vendor.example/cms/redact/v2/real/record?app_id=10001";
        // Without the property, target returns the URL unchanged.
        assertEquals(url, HttpUtil.target(url).toString());

        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:8090");
        // With the property set, scheme, host and port are taken from it, while path and query are
        // kept, for http and https sources alike.
        assertEquals("http://127.0.0.1:8090/cms/redact/v2/real/record?app_id=10001", HttpUtil.target(url).toString());
        assertEquals("http://127.0.0.1:8090/pilot/user/login",
                HttpUtil.target("https://napi.vendor.example/pilot/user/login").toString());
    }
}
