package com.torletro.videoaddesigner.feedback;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The multipart form of one feedback: its text fields and its files, posted to url. */
public class FeedbackForm {
    public final String url;
    public final List<Pair<String, String>> fields = new ArrayList<>();
    public final List<Pair<String, Part>> parts = new ArrayList<>();

    public FeedbackForm(String url) {
        this.url = url;
    }

    /** Adds the text field [key]; a null value is sent empty. */
    public void add(String value, String key) {
        fields.add(new Pair<>(key, value == null ? "" : value));
    }

    /** One file of the form, sent as [name] with the content type [type]. */
    public class Part {
        public final String type;
        public final String name;
        public final File value;

        public Part(String type, String name, File value) {
            this.type = type;
            this.name = name;
            this.value = value;
        }
    }
}
