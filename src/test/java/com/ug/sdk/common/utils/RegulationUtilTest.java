/*
 * Calls RegulationUtil's validators directly with boundary inputs: the phone prefix and length, a
 * password of 6 to 20 characters without spaces, the email domain, and ID numbers checked for
 * birth date, first digit and check character. Only the phone check takes a context, which it uses
 * to show a toast when the number is wrong.
 */
package com.ug.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The input checks the login, reset-password and real-name dialogs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegulationUtilTest {

    @Test
    public void phoneIsAMainlandMobileNumberAndAWrongOneShowsTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RegulationUtil.checkPhoneRealse("13800001111", app));
        // A valid number shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A null context is accepted here; prefix 12 and a ten-digit number both return false.
        assertFalse(RegulationUtil.checkPhoneRealse("12800001111", null));
        assertFalse(RegulationUtil.checkPhoneRealse("1380000111", null));
        assertFalse(RegulationUtil.checkPhoneRealse("", app));
        // The toast comes from the last call, the only failing one that was given the app.
        assertEquals("手机号码为空或不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsSixToTwentyPrintableCharactersWithoutSpaces() {
        assertTrue(RegulationUtil.checkUserPassword("abc12!"));
        // Twenty characters pass and twenty-one fail, which marks the upper bound; five characters
        // fail, which marks the lower one.
        assertTrue(RegulationUtil.checkUserPassword("a2345678901234567890"));
        assertFalse(RegulationUtil.checkUserPassword("abc12"));
        assertFalse(RegulationUtil.checkUserPassword("a23456789012345678901"));
        assertFalse(RegulationUtil.checkUserPassword("abc 123"));
        assertFalse(RegulationUtil.checkUserPassword(null));
    }

    @Test
    public void email() {
        assertTrue(RegulationUtil.checkEmailRealse("li.si@mail.example.cn"));
        assertFalse(RegulationUtil.checkEmailRealse("li.si@example"));
        assertFalse(RegulationUtil.checkEmailRealse("@example.cn"));
    }

    @Test
    public void idCardNeedsARealBirthDateAndTheCheckCharacter() {
        assertTrue(RegulationUtil.checkIDCardRealse("110101199001011237"));
        // A lower-case x is accepted as the check character.
        assertTrue(RegulationUtil.checkIDCardRealse("11010119850101005x"));
        // Only the last character differs from the valid number above, so a wrong check character
        // is rejected. The next lines reject 30 February, a year of 2990, a leading 0 and a length
        // of seventeen.
        assertFalse(RegulationUtil.checkIDCardRealse("110101199001011238"));
        assertFalse(RegulationUtil.checkIDCardRealse("110101199002301237"));
        assertFalse(RegulationUtil.checkIDCardRealse("110101299001011237"));
        assertFalse(RegulationUtil.checkIDCardRealse("010101199001011237"));
        assertFalse(RegulationUtil.checkIDCardRealse("11010119900101123"));
    }
}
