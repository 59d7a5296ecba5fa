/*
 * Drives the main screen: a row of menu buttons switches fragments in one container, with the
 * submit fragment placed first as the root. When onResume(Fragment) is called with the current
 * fragment, it recomputes which buttons show, which one is selected, and whether the title or the
 * toolbar is visible. Button clicks and items chosen from the more list both go through openView.
 * openView either pops the whole back stack back to the root or shows a fragment tagged by its
 * class name. On every activity resume, pending version and banner requests are cancelled and
 * restarted, and a successful response may open an info screen.
 */
package ergo.feature.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.zalnenia.app.BuildConfig;
import com.zalnenia.app.R;

import ergo.app.App;
import ergo.app.Config;
import ergo.app.Settings;
import ergo.common.backend.API;
import ergo.common.backend.BannerRequest;
import ergo.common.backend.ResponseListener;
import ergo.common.backend.VersionRequest;
import ergo.common.backend.model.Banner;
import ergo.common.backend.model.Version;
import ergo.common.base.BaseToolbarActivity;
import ergo.feature.card.CardFragment;
import ergo.feature.main.settings.SettingsFragment;
import ergo.feature.more.MoreFragment;
import ergo.feature.more.MoreItem;
import ergo.feature.more.OnMoreClickListener;
import ergo.feature.start.InfoActivity;

import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseToolbarActivity implements OnMoreClickListener {

    public static final String EXTRA_PROMPT_BANK_LINK = MainActivity.class.getName() + ".extra.PROMPT_BANK_LINK";
    /**
     * These are boolean intent extras, prefixed with the class name so they can't clash with other
     * keys; FROM_SETTINGS opens settings at start and is handed on to SettingsFragment,
     * HEALTHY_NOTIFICATION opens the healthy screen, and the healthy one wins when both are set.
     */
    public static final String EXTRA_FROM_SETTINGS = MainActivity.class.getName() + ".extra.FROM_SETTINGS";
    public static final String EXTRA_HEALTHY_NOTIFICATION = MainActivity.class.getName() + ".extra.HEALTHY_NOTIFICATION";

    @BindView(R.id.ac_main_button_healthy)
    Button healthyButton;
    @BindView(R.id.ac_main_button_limits)
    Button limitsButton;
    @BindView(R.id.ac_main_button_policy)
    Button policyButton;
    @BindView(R.id.ac_main_button_settings)
    Button settingsButton;
    @BindView(R.id.ac_main_button_submit)
    Button submitButton;
    @BindView(R.id.ac_main_button_card)
    Button cardButton;
    @BindView(R.id.ac_main_button_more)
    Button moreButton;
    @BindView(R.id.toolbar_title)
    TextView titleTextView;
    /**
     * These are the same seven buttons as the fields above, in this order; the list is used to
     * count visible buttons and to equalize text size, and its first element is the view whose
     * post runs adjustMenuButtons' work.
     */
    @BindViews({R.id.ac_main_button_healthy, R.id.ac_main_button_limits, R.id.ac_main_button_policy, R.id.ac_main_button_settings, R.id.ac_main_button_submit, R.id.ac_main_button_card, R.id.ac_main_button_more})
    List<Button> menuButtons;

    /**
     * The API service comes from the application in onCreate and must be set before onResume
     * starts any request.
     */
    API apiService;
    /**
     * Each request handle is kept so cancelRequests can stop it; a handle stays null until its
     * request is first started, and never is in kiosk mode.
     */
    VersionRequest versionRequest;
    BannerRequest bannerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ((App) getApplicationContext()).getApiService();

        adjustMenuButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests from an earlier resume are cancelled before the fields are replaced by new
        // ones, so only the latest pair is tracked.
        cancelRequests();
        checkApkUpdates();
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        cancelRequests();

        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void showInitialFragment(@Nullable Bundle savedInstanceState) {
        // On recreation the fragment manager restores its own fragments, so adding the root again
        // would duplicate it; the submit fragment is not put on the back stack, which makes it
        // what remains after popping everything.
        if (savedInstanceState == null) {
            showFragment(R.id.ac_main_layout_fragments, SubmitFragment.newInstance(), false, true);

            // The menu click path is reused so selection and back-stack handling match a user tap.
            if (isFromHealthyNotification()) {
                onMenuClick(healthyButton);
            } else if (isFromSettings()) {
                onMenuClick(settingsButton);
            }
        }
    }

    @Override
    public void showFragment(int containerViewId, Fragment fragment, boolean addToBackStack, boolean reuseExisting) {
        // The class name is the tag, so there is one tag per fragment type. Example: open
        // Settings, then Limits, then Settings again; the existing settings fragment is found, the
        // stack pops back to its entry, Limits is dropped, and the new instance is discarded.
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (reuseExisting && fragmentManager.findFragmentByTag(tag) != null) {
            // Flag 0 keeps the named entry itself on the stack.
            fragmentManager.popBackStack(tag, 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        }
    }

    @Override
    public void onResume(@NonNull Fragment fragment) {
        setButtonVisibility();
        setSelectedButton(fragment);
        toggleToolbar(fragment);
    }

    private void toggleToolbar(Fragment fragment) {
        // The title and the toolbar are mutually exclusive: the title shows only for MoreFragment,
        // and the toolbar is hidden exactly then.
        titleTextView.setVisibility((fragment instanceof MoreFragment) ? View.VISIBLE : View.GONE);
        setToolbarVisibility((titleTextView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    private void setSelectedButton(Fragment fragment) {
        // Exactly one of these becomes true for a given fragment type.
        submitButton.setSelected(fragment instanceof SubmitFragment);
        limitsButton.setSelected(fragment instanceof LimitsFragment);
        policyButton.setSelected(fragment instanceof PolicyFragment);
        settingsButton.setSelected(fragment instanceof SettingsFragment);
        healthyButton.setSelected(fragment instanceof HealthyFragment);
        cardButton.setSelected(fragment instanceof CardFragment);
        moreButton.setSelected(fragment instanceof MoreFragment);

        // A selected button may be hidden because its screen was moved into the more list.
        // Example: More is visible, Healthy is gone, and HealthyFragment is open; healthyButton is
        // selected but not visible, so More is marked selected as well.
        for (Button button : menuButtons) {
            if (button.isSelected() && button.getVisibility() != View.VISIBLE) {
                moreButton.setSelected(true);
            }
        }
    }

    private void setButtonVisibility() {
        // Feature flags must be applied first, because the count below reads these visibilities.
        healthyButton.setVisibility(Config.isWorkHealthyEnabled(this) ? View.VISIBLE : View.GONE);
        limitsButton.setVisibility(Config.isLimitsEnabled() ? View.VISIBLE : View.GONE);
        cardButton.setVisibility(Config.isCardEnabled(this) ? View.VISIBLE : View.GONE);
        policyButton.setVisibility(Config.isPolicyEnabled() ? View.VISIBLE : View.GONE);

        int visibleCount = 0;
        for (Button button : menuButtons) {
            // Settings and More always count, whatever their current state, plus every other
            // visible button. Example: four flags on and submit visible gives 7.
            if (button == settingsButton || button == moreButton || button.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        // With more than six, More replaces Settings; otherwise Settings shows. So exactly one of
        // the two is visible.
        settingsButton.setVisibility((visibleCount <= 6) ? View.VISIBLE : View.GONE);
        moreButton.setVisibility((visibleCount > 6) ? View.VISIBLE : View.GONE);

        // Healthy is hidden whenever the More button is in use.
        if (healthyButton.getVisibility() == View.VISIBLE) {
            healthyButton.setVisibility((moreButton.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.ac_main_button_healthy, R.id.ac_main_button_limits, R.id.ac_main_button_policy, R.id.ac_main_button_settings, R.id.ac_main_button_submit, R.id.ac_main_button_card, R.id.ac_main_button_more})
    void onMenuClick(View view) {
        // A tap on the already selected button is ignored; this also swallows a tap on More while
        // a hidden button's screen has marked More as selected.
        if (view.isSelected()) {
            return;
        }

        openView(view.getId());
    }

    private void openView(int buttonId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A commit after state is saved would throw an IllegalStateException, so the navigation is
        // dropped instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        switch (buttonId) {
            case R.id.ac_main_button_submit:
                // Popping every entry inclusively leaves only the root submit fragment, which was
                // never on the back stack.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            case R.id.ac_main_button_card:
                showFragment(CardFragment.newInstance());
                break;

            case R.id.ac_main_button_healthy:
                showFragment(HealthyFragment.newInstance());
                break;

            case R.id.ac_main_button_limits:
                showFragment(LimitsFragment.newInstance());
                break;

            case R.id.ac_main_button_policy:
                showFragment(PolicyFragment.newInstance());
                break;

            case R.id.ac_main_button_settings:
                // The start flag is passed on so the settings screen knows how the activity was
                // opened.
                showFragment(SettingsFragment.newInstance(isFromSettings()));
                break;

            case R.id.ac_main_button_more:
                showFragment(MoreFragment.newInstance());
                break;
        }
    }

    /**
     * This pushes onto the back stack and reuses an existing instance of the same class.
     */
    private void showFragment(Fragment fragment) {
        showFragment(R.id.ac_main_layout_fragments, fragment, true, true);
    }

    private boolean isFromSettings() {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);
    }

    private boolean isFromHealthyNotification() {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_HEALTHY_NOTIFICATION, false);
    }

    void checkApkUpdates() {
        // Nothing is fetched in kiosk mode or when update prompts are turned off.
        if (Config.isKioskModeEnabled(this) || !Settings.getInstance().showVersionUpdate()) {
            return;
        }

        versionRequest = new VersionRequest(apiService.getVersion());
        versionRequest.enqueue(new ResponseListener<Version>() {
            @Override
            public void onSuccess(Version result) {
                // The same conditions are checked again at response time, since they may change
                // while the request is pending.
                if (!Config.isKioskModeEnabled(MainActivity.this) && Settings.getInstance().showVersionUpdate() && isNewerVersionAvailable(result)) {
                    Intent intent = InfoActivity.newVersionIntent(MainActivity.this, result);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                Timber.e(error);
            }
        });
    }

    private boolean isNewerVersionAvailable(Version version) {
        // The comparison is strict: an equal version code or a null response gives no prompt.
        return version != null && version.getCode() > BuildConfig.VERSION_CODE;
    }

    void loadBanner() {
        if (Config.isKioskModeEnabled(this)) {
            return;
        }

        bannerRequest = new BannerRequest(apiService.getBanner());
        bannerRequest.enqueue(new ResponseListener<Banner>() {
            @Override
            public void onSuccess(Banner result) {
                // The banner opens only when it is showable and its timestamp differs from the
                // stored one; a matching stored timestamp means it is skipped.
                if (result != null && result.isShowable() && Settings.getInstance().getBannerTimestamp() != result.getTimestamp()) {
                    Intent intent = InfoActivity.newBannerIntent(MainActivity.this, result);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                Timber.e(error);
            }
        });
    }

    void cancelRequests() {
        if (versionRequest != null) {
            versionRequest.cancel();
        }

        if (bannerRequest != null) {
            bannerRequest.cancel();
        }
    }

    private void adjustMenuButtons() {
        // This guard protects the get(0) call below.
        if (menuButtons.isEmpty()) {
            return;
        }

        // The work is posted so it runs after layout, when auto-size has given each button its
        // text size. Example: sizes 14, 12 and 16 px all become 12 px.
        menuButtons.get(0).post(() -> {
            final float textSize = getMinTextSize(menuButtons);

            for (TextView textView : menuButtons) {
                if (textView.getTextSize() != textSize) {
                    // Auto-size is turned off first; otherwise the framework keeps sizing the text
                    // itself and ignores the explicit size.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        });
    }

    private float getMinTextSize(@NonNull List<? extends TextView> views) {
        // The start value is returned only for an empty list.
        float minSize = Float.MAX_VALUE;

        for (TextView textView : views) {
            minSize = Math.min(minSize, textView.getTextSize());
        }

        return minSize;
    }

    @Override
    public void onMoreClick(@NonNull MoreItem item) {
        openView(item.getMenuButtonId());
    }
}
