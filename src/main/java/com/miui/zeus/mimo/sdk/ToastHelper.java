/*
 * Shows short text messages in one shared Toast that uses a rounded, white, single-line TextView.
 * The Toast is built on first use and reused afterwards by changing only its text. cancelToast
 * hides and drops it, so the next showToast builds a fresh one.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

public class ToastHelper {

    /**
     * Shared by all calls; null until the first showToast and again after cancelToast.
     */
    private static Toast toast;

    public static void showToast(String text) {
        // Only the first call sets the size, ellipsis, background, padding, colour and centred
        // gravity; later calls keep them.
        if (toast == null) {
            toast = new Toast(AppContext.getAppContext());
            TextView textView = new TextView(AppContext.getAppContext());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.1f);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(AndroidUtils.dp2px(AppContext.getAppContext(), 10.9f));
            gradientDrawable.setColor(Color.WHITE);
            textView.setBackground(gradientDrawable);

            int padding = AndroidUtils.dp2px(AppContext.getAppContext(), 13.1f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.parseColor(mimo_1011.s.s.s.d(new byte[]{}, "")));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(textView);

        } else if (toast.getView() instanceof TextView) {
            TextView textView = (TextView) toast.getView();
            textView.setText(text);
        }

        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the view before dropping the reference means the cancelled Toast no longer
            // holds the TextView.
            toast.setView(null);
            toast = null;
        }
    }

}
