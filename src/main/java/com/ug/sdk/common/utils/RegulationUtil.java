/*
 * Format checks for input in the account and real-name flows: e-mail, mainland mobile number,
 * password, and 18-character resident ID with date and checksum validation. Patterns are compiled
 * once as static fields, and every check returns false for null instead of throwing.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Input checks for the account and real-name dialogs. Only checkPhoneRealse shows a tip itself
 * (its callers show none); the callers of the other checks show their own.
 */
public class RegulationUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Mainland China mobile numbers (the only nation, 86, the dialogs offer): 11 digits, "1" then
     * 3-9.
     */
    private static final Pattern PHONE_86 = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6 to 20 characters of letters, digits and ASCII symbols, no spaces.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /**
     * One weight for each of the first 17 ID digits, used with ID_CHECK_CODES in the checksum
     * below.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. A sum of 189 gives 189 % 11 = 2, so the last character
     * must be 'X'.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkEmailRealse(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 18-character resident ID card: a region code not starting with 0, a real birth date not in
     * the future, a sequence number, and the ISO 7064 MOD 11-2 check character (0-9 or X/x).
     */
    public static boolean checkIDCardRealse(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass as 'X' in the pattern and the check.
        String id = idCard.trim().toUpperCase();
        // After this match, the date substrings are all digits and can be parsed without error.
        if (!id.matches("^[1-9]\\d{16}[0-9X]$")) {
            return false;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Non-lenient, so 31 February throws inside the try instead of rolling over into March.
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            // The date is taken at local midnight, so someone born today passes while tomorrow's
            // date fails.
            if (year < 1900 || birth.getTimeInMillis() > System.currentTimeMillis()) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // X can only sit at index 17, so every character summed here is a digit 0-9.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * Checks a mainland China mobile number and, when it is empty or wrong, shows the
     * "phone number empty or wrong" tip on the given context.
     */
    public static boolean checkPhoneRealse(String phone, Context context) {
        // Trimmed before matching, so a valid number with surrounding spaces passes.
        if (!TextUtils.isEmpty(phone) && PHONE_86.matcher(phone.trim()).matches()) {
            return true;
        }
        if (context != null) {
            // A null context skips the tip but still returns false.
            ResourceUtils.showTip(context, "R.string.ug_20105");
        }
        return false;
    }

    public static boolean checkUserPassword(String password) {
        // Unlike the other checks this one does not trim, so a leading or trailing space also
        // fails.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
