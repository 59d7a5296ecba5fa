/*
 * Shows one of two full-screen notices: a prompt to update the app (from a Version) or a
 * promotional banner (from a Banner), passed as a Parcelable extra. onCreate reads the extras and
 * fills the same title, subtitle, image and action button for whichever notice is present. When
 * the screen closes, finish records a timestamp in Settings for that notice. Every way out goes
 * through finish: the later button, the toolbar back button and the banner action.
 */
package ergo.feature.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.app.App;
import ergo.app.Settings;
import ergo.common.backend.model.Banner;
import ergo.common.backend.model.LocalizedString;
import ergo.common.backend.model.Version;
import ergo.common.base.BaseActivity;

public class InfoActivity extends BaseActivity {

    public static final String EXTRA_VERSION = InfoActivity.class.getName() + ".extra.VERSION";
    public static final String EXTRA_BANNER = InfoActivity.class.getName() + ".extra.BANNER";

    @BindView(R.id.ac_info_text_title)
    TextView titleTextView;
    @BindView(R.id.ac_info_text_subtitle)
    TextView subtitleTextView;
    @BindView(R.id.ac_info_image_banner)
    ImageView bannerImageView;
    @BindView(R.id.ac_info_button_action)
    Button actionButton;
    @BindView(R.id.ac_info_icon_layout)
    FrameLayout iconLayout;
    @BindView(R.id.ac_info_button_later)
    Button laterButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent newBannerIntent(Context context, Banner banner) {
        final Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(EXTRA_BANNER, banner);
        return intent;
    }

    public static Intent newVersionIntent(Context context, Version version) {
        final Intent intent = new Intent(context, InfoActivity.class);
        // With REORDER_TO_FRONT, an InfoActivity already in the task is brought forward instead of
        // a second one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_VERSION, version);
        return intent;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_info;
    }

    protected void setToolbar() {
        // Zero insets and padding let the custom toolbar layout span the full width; the
        // activity's title is hidden so only that layout's own views show.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnClick({R.id.ac_info_button_later, R.id.p_toolbar_web_back})
    void openMain() {
        finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar();

        // INVISIBLE instead of GONE keeps the contact button's space, so the rest of the toolbar
        // does not shift.
        findViewById(R.id.p_toolbar_web_contact).setVisibility(View.INVISIBLE);

        final Banner banner = getBanner();
        final Version version = getVersion();

        // Version is checked first, so if both extras were present the update prompt would be
        // shown; if neither is present, the layout's default content stays.
        if (version != null) {
            setVersion(version);
        } else if (banner != null) {
            setBanner(banner);
        }
    }

    @Override
    public void finish() {

        final Banner banner = getBanner();
        final Version version = getVersion();

        // Here the banner is checked first. Each factory method sets only one extra, so with
        // either intent exactly one branch runs: a banner stores its own timestamp, while a
        // version prompt stores the current time.
        if (banner != null) {
            Settings.getInstance().setBannerTimestamp(banner.getTimestamp());
        } else if (version != null) {
            Settings.getInstance().setVersionTimestamp(System.currentTimeMillis());
        }

        super.finish();
    }

    private Banner getBanner() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getParcelable returns null when the key is absent, so a version intent yields a null
            // banner here.
            return getIntent().getExtras().getParcelable(EXTRA_BANNER);
        }

        return null;
    }

    private Version getVersion() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            return getIntent().getExtras().getParcelable(EXTRA_VERSION);
        }

        return null;
    }

    private void setVersion(final Version version) {
        final String language = Settings.getInstance().getLanguage();

        // Only the subtitle is filled; the title keeps whatever text the layout defines.
        subtitleTextView.setText(LocalizedString.get(version.getDescription(), language));
        actionButton.setText(R.string.ac_info_btn_update_action);
        // The update prompt keeps the later button visible, so the user can either open the store
        // or dismiss the screen.
        actionButton.setOnClickListener(view -> openGooglePlay());

        iconLayout.setVisibility(View.VISIBLE);
        bannerImageView.setVisibility(View.GONE);
    }

    private void setBanner(final Banner banner) {
        final String language = Settings.getInstance().getLanguage();

        titleTextView.setText(LocalizedString.get(banner.getTitle(), language));
        subtitleTextView.setText(LocalizedString.get(banner.getDescription(), language));

        iconLayout.setVisibility(View.GONE);
        // A banner hides the later button but keeps its space; it can still be closed with the
        // action button or the toolbar back button.
        laterButton.setVisibility(View.INVISIBLE);
        bannerImageView.setVisibility(View.VISIBLE);

        actionButton.setText(R.string.ac_info_btn_banner_action);
        // The banner action only closes the screen, which goes through finish and saves the banner
        // timestamp.
        actionButton.setOnClickListener(view -> finish());

        ((App) getApplicationContext())
                .getPicasso()
                .load(LocalizedString.get(banner.getUrl(), language))
                .centerInside()
                .fit()
                .into(bannerImageView);
    }

    void openGooglePlay() {
        final String appPackageName = getPackageName();

        Intent directIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

        if (directIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(directIntent);
        } else if (marketIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(marketIntent);
        }
    }
}
