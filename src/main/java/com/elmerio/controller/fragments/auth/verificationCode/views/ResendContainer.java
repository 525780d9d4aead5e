/*
 * Lays out two resend buttons, SMS then voice, centered in one row, and switches them together
 * between an active and an inactive look. The constructor gives each button its caption, glyph and
 * side margins, but no colors. setResendEnabled must therefore run once before either button shows
 * an outline.
 */
package com.elmerio.controller.fragments.auth.verificationCode.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elmerio.optique.R;

import com.elmerio.helpers.ViewUtils;

import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;

public final class ResendContainer extends LinearLayout {
    public final ResendBtn smsResend;
    public final ResendBtn voiceResend;

    public ResendContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The buttons take no attributes: the container's (its id, background) are its own.
        ResendBtn resendBtn = new ResendBtn(context, null);
        // The second argument is a character code in the icon font that ResendBtn loads.
        resendBtn.setContent(R.string.sms_resend, 0xece4);
        LinearLayout.LayoutParams layoutParams = LayoutFactory.linearParams(
                LayoutSize.WRAP, LayoutSize.FILL);
        int margin = ViewUtils.dpToPx(resendBtn, 10.0f);
        // 10dp on each side of each button leaves 20dp between the two buttons.
        layoutParams.setMargins(margin, 0, margin, 0);
        resendBtn.setLayoutParams(layoutParams);
        this.smsResend = resendBtn;
        ResendBtn resendBtn2 = new ResendBtn(context, null);
        resendBtn2.setContent(R.string.voice_resend, 0xee40);
        LinearLayout.LayoutParams layoutParams2 = LayoutFactory.linearParams(
                LayoutSize.WRAP, LayoutSize.FILL);
        int margin2 = ViewUtils.dpToPx(resendBtn2, 10.0f);
        layoutParams2.setMargins(margin2, 0, margin2, 0);
        resendBtn2.setLayoutParams(layoutParams2);
        this.voiceResend = resendBtn2;
        // 17 is Gravity.CENTER, which centers the pair inside the container.
        setGravity(17);
        addView(this.smsResend);
        addView(this.voiceResend);
    }

    /**
     * Sets the enabled flag and the colors of both buttons in one step, so a button's look always
     * matches whether it can be clicked. Both buttons get a white fill (-1 is opaque white) and
     * share one stroke and text color.
     */
    public final void setResendEnabled(boolean enabled) {
        int strokeColor;
        int textColor;
        if (enabled) {
            this.smsResend.setEnabled(true);
            // Enabled state: outline and text take the primary color.
            this.smsResend.applyColors(-1, ViewUtils.getPrimaryColor(), ViewUtils.getPrimaryColor());
            this.voiceResend.setEnabled(true);
            strokeColor = ViewUtils.getPrimaryColor();
            textColor = ViewUtils.getPrimaryColor();
        } else {
            this.smsResend.setEnabled(false);
            ResendBtn resendBtn = this.smsResend;
            // Disabled state: outline and text both use lighter_border3 in place of the primary
            // color.
            resendBtn.applyColors(-1, ViewUtils.getColor(this, R.color.lighter_border3), ViewUtils.getColor(this, R.color.lighter_border3));
            this.voiceResend.setEnabled(false);
            strokeColor = ViewUtils.getColor(this, R.color.lighter_border3);
            textColor = ViewUtils.getColor(this, R.color.lighter_border3);
        }
        // The voice button is styled last, with whichever colors the branch above chose.
        this.voiceResend.applyColors(-1, strokeColor, textColor);
    }

    public final ResendBtn getTvSMSResend$app_automation_appRelease() {
        return this.smsResend;
    }

    public final ResendBtn getTvVoiceResend$app_automation_appRelease() {
        return this.voiceResend;
    }

}
