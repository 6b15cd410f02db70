/*
 * Checks, under Robolectric, the regex input filter on a real EditText, the contact-number text
 * check, and the lenient parsing of JSON lists and numbers. The tests share only the phone
 * pattern.
 */
package com.raltavik.app.config;

import android.widget.EditText;

import com.raltavik.app.ui.model.UserSkill;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The input filters, the text check and the JSON and number parsing the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Matches every prefix of a phone number, not just whole numbers, because the filter checks
     * the text after each keystroke: "1", then a second digit from 3 to 8, then up to nine more
     * digits, so eleven characters at most.
     */
    private static final String PHONE = "^1$|^1[34578]$|^1[3-8]\\d{0,9}$";

    @Test
    public void phoneFilterTakesOnlyValidPrefixesAndLetsDeletingWork() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        phone.setFilters(REGX.getFilters(PHONE));
        // Trace: '2' is refused because no alternative starts with it. '1', '3' and '9' pass and
        // 'x' is refused. Then 12345678 fills the text to eleven characters, so the trailing 9, 0
        // and 1 are refused.
        for (char c : "2139x12345678901".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("13912345678", phone.getText().toString());
        // Removing the leading 1 would leave 3912345678, which matches nothing, so the text stays
        // whole. Dropping the last digit leaves a valid prefix and goes through.
        phone.getText().delete(0, 1);
        assertEquals("13912345678", phone.getText().toString());
        phone.getText().delete(10, 11);
        assertEquals("1391234567", phone.getText().toString());
        // The empty string matches none of the three alternatives, so this shows the filter lets
        // an empty result through.
        phone.getText().clear();
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void illegalTextRefusesContactNumbersOnly() {
        // A non-empty result means the text is refused. An eleven-digit number and full-width
        // letters and digits both count, while a short number inside ordinary text returns "".
        assertTrue(REGX.illegalText("加我13912345678").length() > 0);
        assertTrue(REGX.illegalText("ＱＱ１２３４５６").length() > 0);
        assertEquals("", REGX.illegalText("今天1234步"));
    }

    @Test
    public void jsonListsAndNumbersParseAsTheScreensRead() {
        // Empty input gives an empty list, not null. "100.0" still converts to 100, and
        // non-numeric text falls back to 0.
        assertTrue(JsonUtils.getListFromJSON(UserSkill.class, "").isEmpty());
        assertEquals(2, JsonUtils.getListFromJSON(UserSkill.class, "[{},{}]").size());
        assertEquals(100, StringUtils.stringToInt("100.0"));
        assertEquals(0, StringUtils.stringToInt("abc"));
    }
}
