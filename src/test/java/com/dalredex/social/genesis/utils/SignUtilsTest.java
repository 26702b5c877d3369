/*
 * Robolectric tests that check the sign-in rules for email, password and nickname directly. Each
 * rule returns an empty string for valid input and a message otherwise, either a fixed required
 * text or a string resource. The tests probe the exact boundaries where the result changes.
 */
package com.dalredex.social.genesis.utils;

import static org.junit.Assert.assertEquals;

import com.dalredex.social.genesis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void emailsNeedANameADomainAndADottedEnding() {
        // The required message is a literal here, not a resource, so it is compared as text.
        assertEquals("Email is required.", SignUtils.checkEmail(""));
        for (String good : new String[]{"a@b.co", "first.last+tag@mail.example.org", "x_y-z@sub-domain.example.com"}) {
            assertEquals(good, "", SignUtils.checkEmail(good));
        }
        // These fail in turn because the ending has no dot, there is no @, the name is empty, the
        // domain is empty, or there is a space in the name.
        for (String bad : new String[]{"ann@example", "ann.example.com", "@example.com", "ann@.com", "an n@example.com"}) {
            assertEquals(bad, text(R.string.tips_email_format_invalid), SignUtils.checkEmail(bad));
        }
    }

    @Test
    public void passwordsHaveSixToThirtyCharactersAndNoSpace() {
        assertEquals("Password is required.", SignUtils.checkPassword(""));
        assertEquals(text(R.string.tips_password_less), SignUtils.checkPassword("12345"));
        assertEquals("", SignUtils.checkPassword("123456"));
        // 30 characters is the longest password accepted, and 31 is the first rejected. "secret 1"
        // is long enough but contains a space.
        assertEquals("", SignUtils.checkPassword(repeat('p', 30)));
        assertEquals(text(R.string.tips_password_too_long), SignUtils.checkPassword(repeat('p', 31)));
        assertEquals(text(R.string.tips_password_blank), SignUtils.checkPassword("secret 1"));
    }

    @Test
    public void nicknamesHaveSixCharactersAndNoSixDigitsInARow() {
        assertEquals("Nickname is required.", SignUtils.checkUserName(""));
        assertEquals(text(R.string.tips_username_less), SignUtils.checkUserName("emily"));
        assertEquals("", SignUtils.checkUserName("emily8"));
        // "ab12345c6" has only five digits in a row before a letter, so it passes. "abc123456" has
        // six in a row and fails.
        assertEquals("", SignUtils.checkUserName("ab12345c6"));
        assertEquals(text(R.string.tips_username_cantons_number), SignUtils.checkUserName("abc123456"));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A new char array is all '\0', so replacing '\0' with c yields n copies of c. For example,
     * repeat('p', 3) gives "ppp".
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }
}
