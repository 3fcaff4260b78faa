package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ActivityEditFeedbackBinding;
import com.torletro.videoaddesigner.feedback.Feedback;

import java.util.ArrayList;

/**
 * The feedback form: what the user has to say, an address to answer to and pictures to attach.
 * Sending goes through FeedbackSubmitTask.
 */
public class SendFeedbackActivity extends LoginCheckActivity {
    public static final int PICK_IMAGE_REQUEST = 1001;

    public ActivityEditFeedbackBinding binding;
    public EditText contentEditText;
    public EditText emailEditText;
    public ViewGroup attachmentContainer;
    /** The attached pictures and their names, in the order shown. */
    public final ArrayList<Uri> attachmentUris = new ArrayList<>();
    public final ArrayList<String> attachmentNames = new ArrayList<>();
    public final Feedback.FeedbackConfig feedbackConfig = new Feedback.FeedbackConfig();
    public Feedback.FeedbackRequest feedbackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityEditFeedbackBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.contentEditText = this.binding.feedbackContent;
        this.emailEditText = this.binding.feedbackEmail;
        this.attachmentContainer = this.binding.feedbackImages;
        this.binding.feedbackAddImage.setOnClickListener(new FeedbackClickListener(this, 0));
        this.binding.backButton.setOnClickListener(new FeedbackClickListener(this, 1));
        this.binding.applyButton.setOnClickListener(new FeedbackClickListener(this, 2));
    }

    /** Opens the picture picker; [multiple] lets the user pick more than one. */
    public void selectImages(boolean multiple) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        this.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                this.addAttachment(data.getClipData().getItemAt(i).getUri());
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            this.addAttachment(data.getData());
        }
    }

    /** Shows a picked picture in the list; tapping it removes it again. */
    public void addAttachment(Uri uri) {
        final String name = uri.getLastPathSegment();
        final ImageView view = new ImageView(this);
        view.setImageURI(uri);
        view.setAdjustViewBounds(true);
        view.setOnClickListener(new FeedbackAttachmentRemover(this, uri, name, view));
        this.attachmentUris.add(uri);
        this.attachmentNames.add(name);
        this.attachmentContainer.addView(view);
    }

    /** The send is over: the user is told how it went, and a sent form closes. */
    public void onFeedbackSent(boolean ok) {
        this.binding.applyButton.setEnabled(true);
        App.setViewText(ok ? R.string.feedback_ok : R.string.feedback_must_contact, this.binding.getRoot());
        if (ok) {
            this.binding.getRoot().postDelayed(this::finish, 1000L);
        }
    }
}
