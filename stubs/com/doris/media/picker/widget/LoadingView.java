/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading, hidden and no-permission states on a dark ground; the button asks for the permission. */
public class LoadingView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView message;
    private final Button button;
    private final GradientDrawable buttonBg = new GradientDrawable();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        message = new TextView(context);
        button = new Button(context);
        button.setText("授权");
        buttonBg.setStroke(2, 0xFFFFFFFF);
        setBackgroundColor(0xFF37474F);
        message.setTextColor(0xFFFFFFFF);
        button.setBackground(buttonBg);
        addView(progress);
        addView(message);
        addView(button);
        hide();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        message.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    public void showNoPermission() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText("需要存储权限才能显示内容");
        button.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPermissionBtnColor(int color) {
        button.setTextColor(color);
    }

    public void setPermissionBtnBorderColor(int color) {
        buttonBg.setStroke(2, color);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
