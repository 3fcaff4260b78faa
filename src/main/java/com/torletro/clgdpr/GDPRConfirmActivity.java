/*
 * Shows the consent screen. onCreate sets the requested orientation from GDPRHandler.orientation,
 * then initView builds the layout from intent extras and wires each button to its listener class.
 * The policy text and the checkbox both follow the kREQUIRE_USER_ACCEPT extra, and
 * AcceptClickListener later reads that choice back through the policy view's visibility. An
 * optional demo video loops once prepared and starts only while the foreground flag, kept by
 * onResume and onPause, is set. The back key sends the task to the background instead of leaving
 * the screen.
 */
package com.torletro.clgdpr;

import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.torletro.videoaddesigner.R;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class GDPRConfirmActivity extends AppCompatActivity {
    public static final int unset;
    /**
     * Assigned in onCreate after initView, and read by VideoPreparedListener to start playback.
     */
    public VideoView videoView;
    /**
     * Layout id handed to PrivacyPolicyDialog; 0 makes the dialog use its default layout.
     */
    public int dialogLayoutId = 0;
    /**
     * Raw resource id of the demo video; 0 means no video is loaded.
     */
    public int demoVideoId = 0;
    /**
     * True between onResume and onPause.
     */
    public boolean foreground = false;

    static {
        unset = 0;
    }

    /**
     * Maps the first locale in the default list to a three-letter code for the policy link. For
     * example, zh-TW or zh-HK gives "CHT" and any other Chinese region gives "CHS". Unlisted
     * languages such as pt fall back to "ENG", and comparisons ignore case.
     */
    public static String getLanguageCode() {
        String country = LocaleList.getDefault().get(0).getCountry();
        String language = LocaleList.getDefault().get(0).getLanguage();
        if (language.equalsIgnoreCase("zh")) {
            if (!country.equalsIgnoreCase("TW") && !country.equalsIgnoreCase("HK")) {
                return "CHS";
            }

            return "CHT";
        }
        if (language.equalsIgnoreCase("ja")) {
            return "JPN";
        }
        if (language.equalsIgnoreCase("ko")) {
            return "KOR";
        }
        if (language.equalsIgnoreCase("de")) {
            return "DEU";
        }
        if (language.equalsIgnoreCase("es")) {
            return "ESP";
        }
        if (language.equalsIgnoreCase("fr")) {
            return "FRA";
        }
        if (language.equalsIgnoreCase("it")) {
            return "ITA";
        }
        if (language.equalsIgnoreCase("ru")) {
            return "RUS";
        }
        return "ENG";
    }

    /**
     * Calls setTextSize(int, float) through reflection with unit 0 and the given size. Any
     * reflection failure is printed to standard output and not rethrown.
     */
    public static void setTextSizeInPixels(TextView view, float size) {
        try {
            Method method = view.getClass().getMethod("setTextSize", Integer.TYPE, Float.TYPE);
            if (method != null) {
                method.invoke(view, 0, size);
            }
        } catch (NoSuchMethodException e) {
            System.out.println(e.toString());
        } catch (IllegalArgumentException e) {
            System.out.println(e.toString());
        } catch (IllegalAccessException e) {
            System.out.println(e.toString());
        } catch (InvocationTargetException e) {
            System.out.println(e.toString());
        }

    }

    // Maps the display rotation to a screen orientation constant, depending on the device's natural orientation.
    public final int getScreenOrientation() {
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Natural-portrait case: rotation 0 or 2 with a taller screen, or rotation 1 or 3 with a
        // wider one. For example, rotation 1 at 1920x1080 lands here and returns 0.
        if ((rotation == 0 || rotation == 2) && height > width || (rotation == 1 || rotation == 3) && width > height) {
            if (rotation == 0) {
                orientation = 1;
            } else if (rotation == 1) {
                orientation = 0;
            } else if (rotation == 2) {
                orientation = 9;
            } else if (rotation == 3) {
                orientation = 8;
            } else {
                orientation = 1;
            }
        } else if (rotation == 0) {
            orientation = 0;
        } else if (rotation == 1) {
            orientation = 1;
        } else if (rotation == 2) {
            orientation = 8;
        } else if (rotation == 3) {
            orientation = 9;
        } else {
            orientation = 0;
        }

        return orientation;
    }

    public final void initView() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity must be started with an extras bundle, because it is read without a null
        // check.
        Bundle extras = this.getIntent().getExtras();
        this.demoVideoId = extras.getInt("kDISPLAY_GDPR_DEMO_VIDEO_ID", 0);
        this.dialogLayoutId = extras.getInt("kDISPLAY_GDPR_CUSTOM_DIALOG_LAYOUT_ID", 0);
        int layoutId = extras.getInt("kDISPLAY_GDPR_CUSTOM_LAYOUT_ID", 0);
        // A missing or non-positive custom layout id falls back to the default consent layout.
        if (layoutId <= 0) {
            layoutId = R.layout.cl_gdpr_confirm_layout;
        }

        View view = this.getLayoutInflater().inflate(layoutId, (ViewGroup) null);
        this.setContentView(view);
        ViewCompat.setOnApplyWindowInsetsListener(view, new WindowInsetsPaddingListener(this));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        TextView titleView = (TextView) this.findViewById(R.id.cl_gdpr_title_text);
        TextView descriptionView = (TextView) this.findViewById(R.id.cl_gdpr_descriptipn);
        if (titleView != null) {
            titleView.setText(extras.getString("kDISPLAY_PRODUCT_NAME_FOR_DISPLAY"));
        }

        if (descriptionView != null) {
            descriptionView.setText(extras.getString("kDISPLAY_PRODUCT_DESCRIPTION"));
        }

        String productName = this.getIntent().getExtras().getString("kDISPLAY_PRODUCT_NAME_FOR_REQUEST");
        // For one fixed product name with a Thai default locale, the title shrinks to 95% of its
        // current size; for example, 40 px becomes 38 px. getTextSize is also reached through
        // reflection.
        if ("PowerDirector Mobile for Android".equals(productName) && Locale.getDefault().getLanguage().equals("th") && titleView != null) {
            try {
                Method method = titleView.getClass().getMethod("getTextSize");
                if (method != null) {
                    setTextSizeInPixels(titleView, 0.95F * (Float) method.invoke(titleView));
                }
            } catch (NoSuchMethodException e) {
                System.out.println(e.toString());
            } catch (IllegalArgumentException e) {
                System.out.println(e.toString());
            } catch (IllegalAccessException e) {
                System.out.println(e.toString());
            } catch (InvocationTargetException e) {
                System.out.println(e.toString());
            }
        }

        View backgroundView = this.findViewById(R.id.cl_gdpr_background_image);
        extras = this.getIntent().getExtras();
        byte orientationMode;
        // GDPRHandler.orientation is reduced to 1 for Landscape, 2 for Auto and 0 for anything
        // else.
        switch (GDPRHandler.orientation) {
            case Landscape:
                orientationMode = 1;
                break;
            case Auto:
                orientationMode = 2;
                break;
            default:
                orientationMode = 0;
        }

        int backgroundId;
        switch (orientationMode) {
            case 0:
                backgroundId = extras.getInt("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_PORTRAIT");
                break;
            case 1:
                backgroundId = extras.getInt("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_LANDSCAPE");
                break;
            case 2:
                // In Auto mode the current rotation decides: screen orientations 0 and 8 take the
                // landscape background, and all others the portrait one.
                if (this.getScreenOrientation() != 0 && this.getScreenOrientation() != 8) {
                    backgroundId = extras.getInt("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_PORTRAIT");
                } else {
                    backgroundId = extras.getInt("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_LANDSCAPE");
                }
                break;
            default:
                backgroundId = extras.getInt("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_PORTRAIT");
        }

        // getInt returns 0 for a missing key, so without the extra the layout's own background
        // stays.
        if (backgroundView != null && backgroundId > 0) {
            backgroundView.setBackgroundResource(backgroundId);
        }

        TextView policyView = (TextView) this.findViewById(R.id.cl_gdpr_policy);
        if (policyView != null) {
            byte visibility;
            // Visible only when the user must accept; AcceptClickListener uses this visibility to
            // tell acceptance from a pass.
            if (this.getIntent().getExtras().getBoolean("kREQUIRE_USER_ACCEPT", false)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }

            policyView.setVisibility(visibility);
            String policyUrl = null;
            // With extras, the link carries the product name for the request as well as the
            // language code; otherwise it carries only the language code.
            if (extras != null) {
                policyUrl = "https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?LANGUAGE=" + getLanguageCode() + "&Product=" + extras.getString("kDISPLAY_PRODUCT_NAME_FOR_REQUEST");
            } else {
                policyUrl = "https://www.vendor.example/prog/ap/privacy-redirect.jsp?LANGUAGE=" + getLanguageCode();
            }

            String privacyPolicy = this.getString(R.string.cl_gdpr_PowerDirector_GDPR_privacy_policy);
            policyUrl = "<a href='" + policyUrl + "'>" + privacyPolicy + "</a>";
            String policyText = this.getString(R.string.cl_gdpr_PowerDirector_GDPR_we_desire_to_collect);
            // kIS_FIRST_LAUNCH defaults to true, so without that extra the review text is shown.
            if (this.getIntent().getExtras().getBoolean("kIS_FIRST_LAUNCH", true)) {
                policyText = this.getString(R.string.cl_gdpr_PowerDirector_GDPR_please_review);
            }

            // The localized policy and terms phrases are wrapped in anchors where they appear; a
            // phrase missing from the chosen text simply stays unlinked.
            policyText = policyText.replace(privacyPolicy, policyUrl);
            policyText = policyText.replace(this.getString(R.string.cl_gdpr_Terms_of_service), "<a href='https://www.vendor.example/prog/ap/app-tos.jsp'>" + this.getString(R.string.cl_gdpr_Terms_of_service) + "</a>");
            Spanned spanned = Html.fromHtml(policyText);
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            // Spans are read from the parsed text, but positions come from the builder, whose copy
            // holds the same span objects. Each URLSpan is swapped for a PolicyLinkSpan over the
            // same range and flags and then removed, leaving one click handler per link.
            Object[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            int count = spans.length;

            for (int index = 0; index < count; ++index) {
                URLSpan span = (URLSpan) spans[index];
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                int spanFlags = builder.getSpanFlags(span);
                builder.setSpan(new PolicyLinkSpan(this, span), spanStart, spanEnd, spanFlags);
                builder.removeSpan(span);
            }

            policyView.setText(builder);
            // Without a link movement method the spans would not receive taps.
            policyView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        CheckBox checkBox = (CheckBox) this.findViewById(R.id.cl_gdpr_required_check);
        boolean acceptRequired = this.getIntent().getExtras().getBoolean("kREQUIRE_USER_ACCEPT", false);
        if (checkBox != null) {
            byte checkBoxVisibility;
            if (acceptRequired) {
                checkBoxVisibility = View.VISIBLE;
            } else {
                // GONE rather than INVISIBLE, so the checkbox takes no space when acceptance is
                // optional.
                checkBoxVisibility = View.GONE;
            }

            checkBox.setVisibility(checkBoxVisibility);
        }

        view = this.findViewById(R.id.cl_gdpr_accept);
        // The accept view is used without a null check, so every custom layout must contain it.
        view.setOnClickListener(new AcceptClickListener(this, checkBox, acceptRequired));
        view = this.findViewById(R.id.cl_gdpr_deny);
        if (view != null) {
            view.setOnClickListener(new DeclineClickListener(this));
        }

        view = this.findViewById(R.id.cl_gdpr_downgrade_debug);
        if (view != null) {
            // The debug view shows only in debug mode; otherwise INVISIBLE keeps its space in the
            // layout.
            byte debugVisibility;
            if (GDPRHandler.isDebugMode(this)) {
                debugVisibility = View.VISIBLE;
            } else {
                debugVisibility = View.INVISIBLE;
            }

            view.setVisibility(debugVisibility);
        }

        view = this.findViewById(R.id.cl_gdpr_server_switch);
        if (view != null) {
            // ServerSwitchTouchListener counts taps on this view to offer the debug-mode toggle.
            view.setOnTouchListener(new ServerSwitchTouchListener(this));
        }

    }

    @Override
    public final void onBackPressed() {
        // The screen cannot be left with the back key; the whole task moves behind other apps and
        // the activity stays alive.
        this.moveTaskToBack(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requested orientation is set before initView builds the layout.
        switch (GDPRHandler.orientation) {
            case Landscape:
                this.setRequestedOrientation(6);
                break;
            case Auto:
                this.setRequestedOrientation(4);
                break;
            default:
                this.setRequestedOrientation(1);
        }

        this.initView();
        this.videoView = (VideoView) this.findViewById(R.id.cl_gdpr_demo_video);
        // The video is loaded only when the view exists and a non-zero id was passed.
        if (this.videoView != null && this.demoVideoId != 0) {
            // Builds an android.resource URI from the package name and the numeric resource id.
            String videoUri = "android.resource://" + this.getPackageName() + "/" + this.demoVideoId;
            this.videoView.setVideoURI(Uri.parse(videoUri));
            this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // For this one item id the view is rebuilt through initView; false is returned in every
        // case, so the item is never reported as handled.
        if (item.getItemId() == 16908332) {
            Log.d("[onOptionsItemSelected]", "hide webView");
            this.initView();
        }

        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.foreground = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.foreground = true;
    }
}
