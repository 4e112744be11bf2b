/*
 * Builds COIEditText in the Robolectric application context and checks its defaults and its
 * back-key hook. A plain instance gets the font manager's Century Gothic typeface plus grey text
 * and hint colours. A text colour given in the attributes overrides the grey, while the hint stays
 * grey. For the back key, onKeyPreIme returns whatever the delegate returns.
 */
package com.zenmeren.cointeractiveviewer.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import com.zenmeren.cointeractiveviewer.COInteractiveFontManager;
import com.zenmeren.cointeractiveviewer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class COIEditTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appliesTypefaceAndGreyColoursUnlessTheLayoutSetsThem() {
        Typeface font = COInteractiveFontManager.getInstance().getCenturyGothicTypeface();
        COIEditText plain = new COIEditText(context);
        assertNotNull(font);
        assertSame(font, plain.getTypeface());
        assertEquals(context.getColor(R.color.textGrayColor), plain.getCurrentTextColor());
        assertEquals(context.getColor(R.color.textGrayDarkColor), plain.getCurrentHintTextColor());

        // The attribute set carries an explicit textColor of #ff0000, like a layout that sets its
        // own colour, so the text is expected to be Color.RED.
        COIEditText styled = new COIEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ff0000").build());
        assertEquals(Color.RED, styled.getCurrentTextColor());
        assertEquals(context.getColor(R.color.textGrayDarkColor), styled.getCurrentHintTextColor());
    }

    @Test
    public void backKeyDelegateDecides() {
        COIEditText editText = new COIEditText(context);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        editText.setOnBackKeyDelegate(() -> true);
        // When the delegate returns true, the back key counts as consumed and the cursor is hidden
        // as well.
        assertTrue(editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp));
        assertFalse(editText.isCursorVisible());

        editText.setOnBackKeyDelegate(() -> false);
        // When the delegate returns false, onKeyPreIme returns false and the key is not consumed.
        assertFalse(editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp));
    }
}
