/*
 * Checks DMSTextWatcher, which keeps an EditText in a fixed degrees:minutes:seconds layout. The
 * type argument selects the field: 0 is latitude with N/S, 1 is longitude with E/W, and 2 is an
 * angle with no letter. The tests type at chosen cursor positions and delete ranges, then compare
 * the whole text. Typed digits overwrite the layout instead of lengthening it, out-of-range values
 * are clamped, and deleted digits return as 0.
 */
package com.kq.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DMSTextWatcherTest {

    /**
     * A null or unreadable starting value leaves the all-zero layout for the type.
     */
    private static EditText field(int type, String value) {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.addTextChangedListener(new DMSTextWatcher(text, type, value));
        return text;
    }

    /** types a key at the cursor position, as the keyboard does */
    private static String type(EditText text, int position, String key) {
        text.getText().insert(position, key);
        return text.getText().toString();
    }

    @Test
    public void latitudeTypedDigitByDigit() {
        EditText text = field(0, null);
        assertEquals("00:00:00.00000N", text.getText().toString());
        type(text, 0, "3");
        type(text, 1, "1");
        // Positions 0 and 1 are the degree digits, 3 is the minutes tens, 6 is the seconds tens
        // and 9 is the first decimal. Each digit replaces the one there, so typing 3, 1, 2, 4, 5
        // gives 31:20:40.5.
        type(text, 3, "2");
        type(text, 6, "4");
        assertEquals("31:20:40.50000N", type(text, 9, "5"));
        // the hemisphere letter toggles
        assertEquals("31:20:40.50000S", type(text, 14, "S"));
    }

    @Test
    public void clampingSeparatorsDeletionAndPaste() {
        EditText lat = field(0, "12:34:56.00000N");
        assertEquals("12:34:56.00000N", lat.getText().toString());
        // a degree tens digit of 9 jumps to the maximum
        assertEquals("90:00:00.00000N", type(lat, 0, "9"));
        lat = field(0, "12:34:56.00000N");
        // minutes over 59 become 60, separators stay
        assertEquals("12:60:56.00000N", type(lat, 3, "7"));
        // Position 2 is a separator, so a digit typed there leaves the text unchanged.
        assertEquals("12:60:56.00000N", type(lat, 2, "1"));
        // a deleted digit comes back as 0
        lat.getText().delete(1, 2);
        assertEquals("10:60:56.00000N", lat.getText().toString());
        // selected digits deleted at once all come back as 0
        lat.getText().delete(0, 5);
        assertEquals("00:00:56.00000N", lat.getText().toString());
        EditText selected = field(1, "120:30:00.00000E");
        // Removing "20:30" from "120:30" leaves 1 followed by zeros, which is "100:00".
        selected.getText().delete(1, 6);
        assertEquals("100:00:00.00000E", selected.getText().toString());

        EditText lon = field(1, "not a value");
        assertEquals("000:00:00.00000E", lon.getText().toString());
        // over 180 is clamped
        assertEquals("180:00:00.00000E", type(field(1, "085:00:00.00000E"), 0, "1"));
        assertEquals("180:00:00.00000W", type(field(1, "010:00:00.00000W"), 0, "2"));

        EditText angle = field(2, null);
        // The angle field has no hemisphere letter and tops out at 360.
        assertEquals("360:00:00.00000", type(angle, 0, "12"));
        // A starting value over 360 is replaced by zero instead of being clamped as a typed value
        // is.
        assertEquals("000:00:00.00000", field(2, "370:00:00.00000").getText().toString());
    }
}
