/*
 * Draws the overlay of the detection screen: the cover drawable clipped to the area outside a
 * circle, with one line of text centred below it. The constructor fixes the circle and the text
 * position. setTheme picks the text colour, updateMsg picks the text, and each one redraws through
 * invalidateSelf.
 */
package com.example.flutter_face_plugin.huawei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Covers everything outside the face circle with the given drawable and writes the SDK's latest
 * warning under the circle.
 */
public class CoverDrawable extends Drawable {
    private static final int TEXT_SP = 16;
    /**
     * Pixels between the bottom of the circle and the text baseline.
     */
    private static final int TEXT_GAP = 100;

    private final Drawable mCover;
    private final Path mOutside = new Path();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCenterX;
    private final int mTextY;
    private String mMsg;

    public CoverDrawable(Drawable cover, Context context, int centerX, int centerY, int radius) {
        mCover = cover;
        mCenterX = centerX;
        // The baseline sits below the circle, e.g. centre 500 and radius 300 give y = 500 + 300 +
        // 100 = 900.
        mTextY = centerY + radius + TEXT_GAP;
        mOutside.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // Inverse winding makes the path cover everything outside the circle, so clipping to it
        // leaves the circle itself uncovered.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 16 sp to pixels with the display metrics, so the text follows the user's font
        // scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SP,
                context.getResources().getDisplayMetrics()));
    }

    public void setTheme(DetectViewThemeTypeEnum theme) {
        // Any theme other than dark, null included, gives black text.
        mTextPaint.setColor(theme == DetectViewThemeTypeEnum.THEME_DARK ? Color.WHITE : Color.BLACK);
        invalidateSelf();
    }

    public void updateMsg(String msg) {
        mMsg = msg;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mOutside);
        mCover.draw(canvas);
        canvas.restore();
        // Until updateMsg is called, only the cover is drawn.
        if (mMsg != null) {
            canvas.drawText(mMsg, mCenterX, mTextY, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the cover; the text paint keeps its own.
        mCover.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCover.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the circle is left uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
