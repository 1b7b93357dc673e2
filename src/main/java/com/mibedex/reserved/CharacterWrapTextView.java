/*
 * Replaces every ordinary space with a no-break space before display, so lines break between
 * characters rather than at word gaps.
 */
package com.mibedex.reserved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 공백을 줄바꿈 없는 공백으로 바꿔 글자 단위로 줄바꿈되게 하는 TextView
 *
 */
public class CharacterWrapTextView extends TextView {
    public CharacterWrapTextView(Context context) {
        super(context);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {

        // Null or empty text returns early and leaves the view's current text unchanged.
        if (text == null) return;
        if (text.length() == 0) return;

        // Converting with toString drops any spans, so styled text loses its styling.
        CharSequence input = text.toString().replace(" ", "\u00A0");
        super.setText(input, type);
    }
}
