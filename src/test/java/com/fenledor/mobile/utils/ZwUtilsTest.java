package com.fenledor.mobile.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-card rule's birth-date check, which the bind screen's tests do not reach. */
public class ZwUtilsTest {

    @Test
    public void isIdNOChecksTheBirthDate() {
        // 2000 is divisible by 400, which makes it a leap year, so 29 February is accepted.
        assertTrue(ZwUtils.isIdNO(null, "110105200002290021")); // 29 February of a leap year
        String[] bad = {"110105199002300028", // 30 February
                "110105209903070027", // born in the future
                "110105189903070021"}; // before 1900
        for (String id : bad) {
            assertFalse(id, ZwUtils.isIdNO(null, id));
        }
    }
}
