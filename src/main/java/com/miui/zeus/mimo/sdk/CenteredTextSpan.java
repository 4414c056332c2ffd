/*
 * Draws its text at an optional fixed size and moves the baseline so the glyphs sit centred in the
 * line's top-to-bottom box. getSize measures with the same paint settings, so the width reserved
 * matches what draw paints.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CenteredTextSpan extends ReplacementSpan {
  /**
   * -1 keeps the size of the paint passed in; any other value is multiplied by the paint's
   * density.
   */
  private int textSize = -1;

  public CenteredTextSpan() {
    this.textSize = -1;
  }

  public CenteredTextSpan(int textSize) {
    this.textSize = textSize;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    TextPaint textPaint = new TextPaint(paint);
    int size = this.textSize;
    if (size != -1)
      textPaint.setTextSize(size * textPaint.density);
    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
    int doubleY = y + y;
    int descent = fontMetricsInt.descent;
    // Shift the baseline so the text is vertically centered between top and bottom
    canvas.drawText(text, start, end, x, y - ((fontMetricsInt.ascent + doubleY + descent) / 2 - (top + bottom) / 2), textPaint);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    TextPaint textPaint = new TextPaint(paint);
    int size = this.textSize;
    if (size != -1)
      textPaint.setTextSize(size * textPaint.density);
    return (int)textPaint.measureText(text, start, end);
  }
}
