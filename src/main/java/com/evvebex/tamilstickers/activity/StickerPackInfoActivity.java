/*
 * Shows a pack's tray icon, website, email and privacy policy, each read from a string extra of
 * the starting intent. Each text view both displays its value and opens it when tapped. The
 * website and the policy open with ACTION_VIEW, and the email opens with ACTION_SENDTO and a
 * mailto URI.
 */
package com.evvebex.tamilstickers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvebex.tamilstickers.R;

/**
 * The pack's tray icon and its publisher's website, email and privacy policy.
 */
public class StickerPackInfoActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);
        // The action bar is absent under a theme without one, so the up arrow is set only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView trayIcon = findViewById(R.id.tray_icon);
        // Glide takes any URI string the caller supplied, whether it points to a file, content or
        // a web address.
        Glide.with(this).load(Uri.parse(getIntent().getStringExtra("sticker_pack_tray_icon"))).into(trayIcon);

        String website = getIntent().getStringExtra("sticker_pack_website");
        TextView websiteView = findViewById(R.id.view_webpage);
        websiteView.setText(website);
        // The lambda captures the string read once in onCreate, so the link that opens is always
        // the text shown.
        websiteView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website))));

        String email = getIntent().getStringExtra("sticker_pack_email");
        TextView emailView = findViewById(R.id.send_email);
        emailView.setText(email);
        // SENDTO with a mailto URI targets email apps; the address is appended unchanged after the
        // scheme.
        emailView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));

        String privacyPolicy = getIntent().getStringExtra("sticker_pack_privacy_policy");
        TextView privacyView = findViewById(R.id.privacy_policy);
        privacyView.setText(privacyPolicy);
        privacyView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy))));
    }
}
