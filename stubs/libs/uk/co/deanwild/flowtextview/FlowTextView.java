// A small stand-in for the FlowTextView library, written for this app.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowTextView extends RelativeLayout {
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<Object[]> mLines = new ArrayList<>();
    private CharSequence mText = "";
    private int mTextHeight;
    private boolean mWrapHeight;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
        mPaint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        mPaint.setColor(a.getColor(1, Color.BLACK));
        CharSequence text = a.getText(2);
        a.recycle();
        if (text != null) mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWrapHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        if (mWrapHeight && mTextHeight > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), mTextHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int old = mTextHeight;
        layoutText(r - l);
        if (mWrapHeight && mTextHeight != old) {
            post(this::requestLayout);
        }
    }

    /** Breaks the text into lines, each narrowed by the children that overlap its band. */
    private void layoutText(int width) {
        mLines.clear();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent, y = getPaddingTop();
        String s = mText.toString();
        int i = 0, n = s.length();
        while (i < n && width > 0) {
            float left = getPaddingLeft(), right = width - getPaddingRight();
            boolean blocked = false;
            for (int c = 0; c < getChildCount(); c++) {
                View v = getChildAt(c);
                if (v.getVisibility() == GONE || v.getBottom() <= y || v.getTop() >= y + lineHeight) continue;
                blocked = true;
                if (v.getLeft() + v.getRight() < width) left = Math.max(left, v.getRight());
                else right = Math.min(right, v.getLeft());
            }
            if (blocked && right - left < mPaint.getTextSize() * 2) {
                y += lineHeight;
                continue;
            }
            int nl = s.indexOf('\n', i), end = nl < 0 ? n : nl;
            int count = mPaint.breakText(s, i, end, true, Math.max(0, right - left), null);
            if (count < end - i) {
                int space = s.lastIndexOf(' ', i + count);
                if (space > i) count = space - i + 1;
            }
            if (count <= 0 && end > i) count = 1;
            mLines.add(new Object[]{s.substring(i, i + count), left, y - fm.ascent});
            i += count;
            if (i == nl) i++;
            y += lineHeight;
        }
        mTextHeight = (int) Math.ceil(y) + getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Object[] line : mLines) {
            canvas.drawText((String) line[0], (Float) line[1], (Float) line[2], mPaint);
        }
    }
}
