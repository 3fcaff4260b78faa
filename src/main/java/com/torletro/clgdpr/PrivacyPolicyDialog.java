/*
 * Dialog fragment that shows the impact text with links to the privacy policy and the terms of
 * service. It inflates the layout whose id arrives in the "layoutId" argument and wires the close
 * view to DismissDialogListener. It builds the link text the way the confirm activity does, except
 * that each link opens through UrlClickableSpan. The privacy link also carries only the language
 * code.
 */
package com.torletro.clgdpr;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletro.videoaddesigner.R;

public class PrivacyPolicyDialog extends DialogFragment {
    public static final int unset = 0;
    public View rootView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the window background is changed; everything else comes from the default dialog.
        dialog.getWindow().setBackgroundDrawableResource(17170445);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        // Callers must set arguments; 0 or a negative id selects the default dialog layout.
        int customLayoutId = arguments.getInt("layoutId", 0);
        int layoutId = customLayoutId;
        if (customLayoutId <= 0) {
            layoutId = R.layout.cl_gdpr_custom_dialog_layout;
        }

        this.rootView = inflater.inflate(layoutId, container, false);
        // The close view and the policy view must exist in whichever layout is inflated, since
        // both are used without a check.
        this.rootView.findViewById(R.id.cl_gdpr_dialog_close).setOnClickListener(new DismissDialogListener(this));
        TextView policyView = (TextView) this.rootView.findViewById(R.id.cl_gdpr_dialog_policy);
        // Same locale mapping as GDPRConfirmActivity.getLanguageCode; for example, zh-HK gives
        // "CHT" and an unlisted language gives "ENG".
        String country = LocaleList.getDefault().get(0).getCountry();
        String language = LocaleList.getDefault().get(0).getLanguage();
        String languageCode;
        if (language.equalsIgnoreCase("zh")) {
            if (!country.equalsIgnoreCase("TW") && !country.equalsIgnoreCase("HK")) {
                languageCode = "CHS";
            } else {
                languageCode = "CHT";
            }
        } else if (language.equalsIgnoreCase("ja")) {
            languageCode = "JPN";
        } else if (language.equalsIgnoreCase("ko")) {
            languageCode = "KOR";
        } else if (language.equalsIgnoreCase("de")) {
            languageCode = "DEU";
        } else if (language.equalsIgnoreCase("es")) {
            languageCode = "ESP";
        } else if (language.equalsIgnoreCase("fr")) {
            languageCode = "FRA";
        } else if (language.equalsIgnoreCase("it")) {
            languageCode = "ITA";
        } else if (language.equalsIgnoreCase("ru")) {
            languageCode = "RUS";
        } else {
            languageCode = "ENG";
        }

        String policyUrl = "https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?LANGUAGE=" + languageCode;
        String privacyPolicy = this.getString(R.string.cl_gdpr_PowerDirector_GDPR_privacy_policy);
        policyUrl = "<a href='" + policyUrl + "'>" + privacyPolicy + "</a>";
        String policyText = this.getString(R.string.cl_gdpr_impact);
        // policyUrl is reused to hold the impact text with the privacy phrase already linked; the
        // next two lines then link the terms phrase inside it.
        policyUrl = policyText.replace(privacyPolicy, policyUrl);
        policyText = this.getString(R.string.cl_gdpr_Terms_of_service);
        policyText = policyUrl.replace(policyText, "<a href='https://www.vendor.example/prog/ap/app-tos.jsp'>" + this.getString(R.string.cl_gdpr_Terms_of_service) + "</a>");
        Spanned spanned = Html.fromHtml(policyText);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each URLSpan from the HTML parse is replaced by a UrlClickableSpan on the same range
        // with the same flags, so taps go through the connectivity check instead of the span's
        // default URL handling.
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        int count = spans.length;

        for (int index = 0; index < count; ++index) {
            URLSpan span = spans[index];
            int spanStart = builder.getSpanStart(span);
            int spanEnd = builder.getSpanEnd(span);
            int spanFlags = builder.getSpanFlags(span);
            builder.setSpan(new UrlClickableSpan(this, span), spanStart, spanEnd, spanFlags);
            builder.removeSpan(span);
        }

        policyView.setText(builder);
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        // The returned view becomes the dialog's content.
        return this.rootView;
    }
}
