package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.AdEventParams;

/**
 * A {@link RelativeLayout} that records where the last click on it went down and up, and its size then.
 */
public class EventRecordRelativeLayout extends RelativeLayout {
    private final AdEventParams adEventParams = new AdEventParams();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adEventParams.downX = (int) event.getRawX();
            adEventParams.downY = (int) event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            adEventParams.upX = (int) event.getRawX();
            adEventParams.upY = (int) event.getRawY();
            adEventParams.viewWidth = getWidth();
            adEventParams.viewHeight = getHeight();
        }
        return super.dispatchTouchEvent(event);
    }

    public AdEventParams getAdEventParams() {
        return adEventParams;
    }
}
