/*
 * Builds a multipart form from a FeedbackForm and posts it with OkHttp, returning a Result instead
 * of throwing. Text fields are added first, then each file part with its file name and content
 * type. The call blocks the calling thread until the server answers.
 */
package com.torletro.videoaddesigner.feedback;

import android.util.Pair;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a feedback form to its server. */
public class FeedbackSender {

    /** How a send went: ok, or the throwable that stopped it (null when the server said no). */
    public static final class Result {
        /**
         * True only for a 2xx answer; any other status and any thrown exception both give false.
         */
        public final boolean ok;
        public final Throwable thr;

        public Result(boolean ok, Throwable thr) {
            this.ok = ok;
            this.thr = thr;
        }
    }

    /**
     * One client serves every send made through this sender.
     */
    private final OkHttpClient client = new OkHttpClient();

    public Result send(FeedbackForm form) {
        try {
            final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Pair<String, String> field : form.fields) {
                body.addFormDataPart(field.first, field.second);
            }
            for (Pair<String, FeedbackForm.Part> part : form.parts) {
                body.addFormDataPart(part.first, part.second.name,
                        RequestBody.create(part.second.value, MediaType.parse(part.second.type)));
            }
            final Request request = new Request.Builder().url(form.url).post(body.build()).build();
            // execute blocks until the response arrives; on the main thread Android throws, and
            // that ends up in the catch below. try-with-resources closes the response.
            try (Response response = client.newCall(request).execute()) {
                return new Result(response.isSuccessful(), null);
            }
        } catch (Exception e) {
            // Covers a malformed url from Request.Builder as well as an IOException from the call;
            // ok is false and the cause is kept.
            return new Result(false, e);
        }
    }
}
