package com.torletro.videoaddesigner.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.torletro.videoaddesigner.databinding.ActivityOpenSourceLicenseBinding;
import com.torletro.videoaddesigner.templatexml.network.LicenseData;
import com.torletro.videoaddesigner.templatexml.network.OpenSourceLicenseTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The open source licenses screen: shows the license text OpenSourceLicenseTask saved
 * (openSourceLicense.json); without a saved text the page stays empty.
 */
public class OpenSourceLicenseActivity extends LoginCheckActivity {
    public ActivityOpenSourceLicenseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityOpenSourceLicenseBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.binding.backButton.setOnClickListener(view -> this.finish());
        LicenseData licenseData = readLicense();
        if (licenseData != null && licenseData.content != null) {
            this.binding.licenseContent.setText(licenseData.content);
        }
    }

    /** The saved license, or null when there is none or it does not read. */
    public static LicenseData readLicense() {
        if (!OpenSourceLicenseTask.licenseFile.exists()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(OpenSourceLicenseTask.licenseFile.toPath()), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, LicenseData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
