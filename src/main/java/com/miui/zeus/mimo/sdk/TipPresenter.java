/*
 * Shows a one-line tip as a white rounded TextView in a FloatingViewWindow at vertical position y,
 * and removes it again. show first calls dismiss, which hides any current popup and fires the old
 * listener's onDismiss, then builds the new popup, stores the new listener and fires its onShow.
 * popup and callback are the shared state that both methods replace or clear.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import stringcrypt.runtime.core.StringDecoder;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

/**
 * 提示弹窗
 */
public class TipPresenter implements TipView {
    private FloatingViewWindow popup;
    private TipListener callback;

    @Override
    public void show(Context context, String text, int y, TipListener tipListener) {
        int k = AndroidUtils.dp2px(context, 13.1f);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.1f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        textView.setPadding(k, k, k, k);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AndroidUtils.dp2px(context, 10.9f));
        gradientDrawable.setColor(Color.WHITE);
        textView.setBackground(gradientDrawable);

        float width_q = 0;
        try {
            Paint paint = textView.getPaint();

            // The width is the measured text plus 13.1dp of padding on each side; if measuring
            // throws, the width stays 0.
            width_q = paint.measureText(text) + (AndroidUtils.dp2px(context, 13.1f) * 2);
        } catch (Exception ignored) {
        }
        // Caps the width at the screen width minus a 36dp margin on each side; e.g. a 1080px
        // screen at density 3 allows 1080 - 216 = 864px, and longer text is cut off with an
        // ellipsis.
        float width_z = AndroidUtils.getScreenWidth(context) - AndroidUtils.dp2px(context, 36) * 2;
        if (width_q > width_z) {
            width_q = width_z;
        }
        dismiss();
        popup = new FloatingViewWindow.FloatingViewBuilder().setView(textView)
                .setY(y).setSize((int) width_q, AndroidUtils.dp2px(context, 43.6f)).build();
        popup.show();
        this.callback = tipListener;
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void dismiss() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }
}
