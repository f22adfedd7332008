/*
 * Text view with the custom font and link-span handling of WealthDragonTextView that draws its own
 * text. setText keeps a plain copy of the text. onDraw draws that copy with a StaticLayout shifted
 * right by 98dp and narrowed by the same amount, leaving a 98dp column free on the left. onDraw
 * never calls super, so the StaticLayout text is all that is drawn.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreria.wealthdragons.utils.Utils;

public class WealthDragonMentorTextView extends AppCompatTextView implements ViewUtils.ViewExtension {

    public WealthDragonMentorTextView(@NonNull final Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context, null);
        }
    }

    public WealthDragonMentorTextView(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public WealthDragonMentorTextView(@NonNull final Context context, @NonNull final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, final AttributeSet attrs) {
        ViewUtils.init(this, context, attrs);

        // TextView builds its spannable buffers through this factory, so link spans in such text
        // become UrlSpanNoUnderline.
        setSpannableFactory(Factory.getInstance());
    }

    private static class SpannableNoUnderline extends SpannableString {
        public SpannableNoUnderline(CharSequence source) {
            super(source);
        }

        @Override
        public void setSpan(Object what, int start, int end, int flags) {
            // Swaps a URLSpan for its no-underline wrapper; any other span is stored unchanged.
            super.setSpan(what instanceof URLSpan ? new UrlSpanNoUnderline((URLSpan) what) : what, start, end, flags);
        }
    }

    private static class Factory extends Spannable.Factory {
        private static final Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        @Override
        public Spannable newSpannable(CharSequence source) {
            // Every Spannable made for this view is a SpannableNoUnderline.
            return new SpannableNoUnderline(source);
        }
    }

    @Override
    public void onInit(final Typeface typeface) {
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    /**
     * Plain text, without spans, that onDraw lays out; setText writes it.
     */
    private String shortDescription;

    /**
     * Keeps a plain copy of the text for onDraw. A null text is kept as empty.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        shortDescription = text == null ? "" : text.toString();
        super.setText(text, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        paint.setColor(Color.TRANSPARENT);
        canvas.drawPath(getPath(), paint);

        // A new TextPaint, so the view's typeface, color and text size are not used here; the size
        // 20 is in raw pixels.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(20);
        // Lines wrap at the canvas width minus 98dp; e.g. with a canvas 1080 wide and 98dp equal
        // to 294 px, they wrap at 786 px. Line spacing is 1x with no extra, and no font padding is
        // added.
        StaticLayout staticLayout = new StaticLayout(shortDescription, textPaint, canvas.getWidth()-Utils.dpToPx(98), Layout.Alignment.ALIGN_NORMAL, 1,0,false);
        // save and restore keep the translate from moving anything drawn on this canvas later.
        canvas.save();
        canvas.translate(Utils.dpToPx(98),0);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    // outline that leaves out the top-left square of 98dp
    private Path getPath() {
        // Uses the measured size, so the path is only right once the view has been measured.
        Path path = new Path();
        path.moveTo(Utils.dpToPx(98), 0);
        path.lineTo(Utils.dpToPx(98), Utils.dpToPx(98));
        path.lineTo(0, Utils.dpToPx(98));
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), 0);
        path.close();
        return path;
    }
}
