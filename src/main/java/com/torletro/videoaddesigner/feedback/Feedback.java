package com.torletro.videoaddesigner.feedback;

import android.os.Build;
import android.webkit.MimeTypeMap;

import com.torletro.videoaddesigner.App;

import app.background.DomainConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user's feedback: what they wrote, how to reach them, the device it came from and the files sent
 * with it (a screenshot, results, diagnostics, logs).
 */
public final class Feedback {

    private Feedback() {
    }

    /** One file sent with the feedback. */
    public static final class Attachment {
        public final String name;
        public final String type;
        public final File value;
        public final long length;

        public Attachment(String name, String type, File value) {
            this.name = name;
            this.type = type;
            this.value = value;
            this.length = value.length();
        }
    }

    /** The file at [path] as an attachment, or null when there is no such file. */
    public static Attachment attachment(String path) {
        if (path == null) {
            return null;
        }
        final File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        final String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "application/octet-stream";
        }
        return new Attachment(file.getName(), type, file);
    }

    /** What the feedback says of the app; url is the feedback server's address. */
    public static final class ProductInfo {
        /** The feedback server: the service domain (DomainConfig, as the app's other services). */
        public String url = new DomainConfig().getServiceUrl() + "Feedback";
        public String appId = App.getInstance().getPackageName();
        public String productVer = "1.0";
        public String verType = "release";
        public String serial = "";
        public String clientAppVer = "1.0";
    }

    /** Where and as what the feedback is sent. */
    public static final class FeedbackConfig {
        public final ProductInfo productInfo = new ProductInfo();
    }

    /** One feedback, ready to send. */
    public static final class FeedbackRequest {
        public final ProductInfo productInfo;
        public final String question;
        public final String emailTxt;
        public final String resolution;
        public final String timezone = TimeZone.getDefault().getID();
        public final String os = "Android";
        public final String osVer = Build.VERSION.RELEASE;
        public final String language = Locale.getDefault().toString();
        public final String model = Build.MODEL;
        public final String vendor = Build.MANUFACTURER;
        public String isSubscribing = "false";
        public ArrayList<Attachment> attachments = new ArrayList<>();

        public FeedbackRequest(FeedbackConfig config, String question, String email, int width, int height) {
            this.productInfo = config.productInfo;
            this.question = question;
            this.emailTxt = email;
            this.resolution = width + "x" + height;
        }
    }
}
