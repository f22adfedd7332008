/*
 * Copies the URL from an existing URLSpan and keeps the parent's link drawing, turning off only
 * the underline after that styling is applied.
 */
package com.velreria.wealthdragons.views;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Added to remove underlined links.
 */

public class UrlSpanNoUnderline extends  URLSpan {

    public UrlSpanNoUnderline(URLSpan urlSpan) {
        super(urlSpan.getURL());
    }
    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
