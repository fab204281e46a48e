package com.fenledor.mobile.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form rules the registration, password and bind screens rest on. */
public class ZwUtilsTest {

    @Test
    public void isMobileTakesElevenDigitsFrom13To19() {
        for (String ok : new String[]{"13800138000", "19912345678"}) {
            assertTrue(ok, ZwUtils.isMobile(ok));
        }
        for (String bad : new String[]{"12800138000", "23800138000", "1380013800", "138001380001",
                "1380013800a", " 13800138000", "", null}) {
            assertFalse(bad, ZwUtils.isMobile(bad));
        }
    }

    @Test
    public void isPasswordTakesLettersAndDigitsOnly() {
        for (String ok : new String[]{"abc123", "ABCdef9", "123456"}) {
            assertTrue(ok, ZwUtils.isPassword(ok));
        }
        for (String bad : new String[]{"abc 123", "abc_123", "密码abc123", "", null}) {
            assertFalse(bad, ZwUtils.isPassword(bad));
        }
    }

    @Test
    public void isIdNOChecksBirthDateAndCheckCharacter() {
        for (String ok : new String[]{"110105199003070025", "11010519900307005X", "11010519900307005x",
                "110105200002290021"}) {
            assertTrue(ok, ZwUtils.isIdNO(null, ok));
        }
        String[] bad = {"110105199003070026", // wrong check character
                "110105199002300028", // 30 February
                "110105209903070027", // born in the future
                "110105189903070021", // before 1900
                "010105199003070021", // leading 0
                "110105900307002", // old 15-digit number
                "11010519900307002", "", null};
        for (String id : bad) {
            assertFalse(id, ZwUtils.isIdNO(null, id));
        }
    }
}
