package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torletro.videoaddesigner.databinding.ActivityAddTextBinding;

/**
 * Text entry over the screen that opened it: the field starts with the text sent as
 * EXTRA_TEXT (a project's name from the project sheet), and the confirmed text goes back as
 * EXTRA_TEXT with the "project_info_index" it came with, so the opener can find the project
 * again.
 */
public class AddTextActivity extends LoginCheckActivity {
    /** What the text is for: a project of the user's, or a theme (shows the theme panel). */
    public enum Mode {
        MyProjectMode,
        ThemeMode
    }

    public ActivityAddTextBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAddTextBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        final String text = this.getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            this.binding.inputBar.textInput.setText(text);
            this.binding.inputBar.textInput.setSelection(text.length());
        }
        this.binding.inputBar.textInput.setOnEditorActionListener(new EditorActionSwitchListener(this, 0));
        this.binding.ok.setOnClickListener(v -> this.confirmText());
        this.binding.cancel.setOnClickListener(v -> this.finishWithoutAnimation());
        this.binding.inputBar.textInput.requestFocus();
        // Shows the keyboard once the field is laid out.
        this.binding.inputBar.textInput.post(new ActivityDispatchRunnable(this, 11));
    }

    /** Sends the entered text back with the project index it was opened for, and closes. */
    public void confirmText() {
        final Intent data = new Intent();
        data.putExtra(Intent.EXTRA_TEXT, this.binding.inputBar.textInput.getText().toString());
        data.putExtra("project_info_index", this.getIntent().getIntExtra("project_info_index", -1));
        this.setResult(RESULT_OK, data);
        this.finishWithoutAnimation();
    }

    private void finishWithoutAnimation() {
        this.finish();
        // The opener removed the open transition the same way.
        this.overridePendingTransition(0, 0);
    }
}
