/*
 * Builds the settings screen as one RecyclerView of sections: a support title, contact entries, a
 * settings title, an optional login-settings row, a block of toggle items and a language row.
 * createSections rebuilds every section from the current Settings values, Config flags and runtime
 * permissions, and the adapter is refilled after resume, after each click in the settings block,
 * and after results from login settings, permission requests and the kiosk dialog. onSectionClick
 * routes taps by section type and by position. Changing the language or kiosk mode restarts
 * MainActivity. Logout runs in order: confirm dialog, API logout, local logout, then a fresh
 * MainActivity.
 */
package ergo.feature.main.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.zalnenia.app.BuildConfig;
import com.zalnenia.app.R;

import ergo.adapter.OnSectionClickListener;
import ergo.adapter.Section;
import ergo.adapter.SectionRecyclerViewAdapter;
import ergo.app.Config;
import ergo.app.Settings;
import ergo.common.backend.ResponseListener;
import ergo.common.base.BaseActivity;
import ergo.common.util.DeviceUtil;
import ergo.common.util.DialogUtil;
import ergo.common.util.IntentUtil;
import ergo.common.util.Util;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.dialog.DefaultDialog;
import ergo.feature.dialog.DefaultDialogFragment;
import ergo.feature.dialog.EditDialog;
import ergo.feature.dialog.KioskEditDialog;
import ergo.feature.kiosk.KioskEditDialogListener;
import ergo.feature.loginsettings.LoginSettingsActivity;
import ergo.feature.main.AlarmActivity;
import ergo.feature.main.MainActivity;
import ergo.feature.main.MainFragment;
import ergo.feature.main.settings.section.ChooseSection;
import ergo.feature.main.settings.section.ContactSection;
import ergo.feature.main.settings.section.SettingsSection;
import ergo.feature.web.WebActivity;
import ergo.usecase.LogoutUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import timber.log.Timber;

public class SettingsFragment extends MainFragment implements
        OnSectionClickListener,
        DialogInterface.OnClickListener,
        DefaultDialogFragment.DefaultDialogListener
{
    /**
     * Bundle key for the flag that makes onViewCreated scroll to the end of the list instead of
     * running the entry animation.
     */
    public static final String ARGUMENT_FROM_SETTINGS = SettingsFragment.class.getName() + ".argument.FROM_SETTINGS";

    /**
     * Request code matched in onRequestPermissionsResult, so only this fragment's camera and
     * storage request triggers a list rebuild.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE_CAMERA = 4545;

    @BindView(R.id.fr_settings_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.partial_layout_name_linear_layout_name) LinearLayout nameLinearLayout;
    @BindView(R.id.partial_layout_name_text_view_name) TextView nameTextView;
    /**
     * Only the recycler view is listed, so the entry animation in onViewCreated fades just the
     * list.
     */
    @BindViews(R.id.fr_settings_recycler_view) List<View> views;


    /**
     * Created in onViewCreated; onResume and every click or result handler refill it, so none of
     * them may run before the view exists.
     */
    private SectionRecyclerViewAdapter settingsAdapter;
    /**
     * Built lazily on the first language tap and reused; onClick tells it apart from other dialogs
     * by comparing references.
     */
    private AlertDialog languageDialog;
    /**
     * Created per view; onDestroyView cancels its pending logout request.
     */
    private LogoutUseCase logoutUseCase;

    public SettingsFragment() {
    }

    /**
     * Stores fromSettings in the arguments, which survive recreation, so isFromSettingsChange can
     * still read it later.
     */
    public static SettingsFragment newInstance(boolean fromSettings) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_FROM_SETTINGS, fromSettings);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logoutUseCase = new LogoutUseCase();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        SettingsDivider settingsDivider = new SettingsDivider(getContext());
        // The fragment is passed as the click listener, so every row tap reaches onSectionClick.
        settingsAdapter = new SectionRecyclerViewAdapter(getContext(), createSections(), this);

        recyclerView.setAdapter(settingsAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(settingsDivider);

        toggleUserName();

        // When arriving from a settings change, the list jumps to its last row, the language row,
        // rather than playing the fade-in.
        if (isFromSettingsChange()) {
            // Posted so the scroll runs after the RecyclerView has laid out its items; before that
            // the adapter count would not yet be shown.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            });
        } else {
            startAlphaAnimations(views);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, because login settings, system notification settings or
        // permissions may have changed while the screen was away.
        toggleUserName();
        settingsAdapter.setSections(createSections());
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog window does not outlive the fragment's view.
        DialogUtil.dismiss(languageDialog);
        // Cancels any pending logout request before the view goes away, since its callbacks use
        // the view and the adapter.
        logoutUseCase.cancelLogoutRequest();
        super.onDestroyView();
    }

    @OnClick(R.id.partial_layout_name_button_logout)
    void onLogoutClick() {
        showLogoutDialog();
    }

    @Override
    protected void restart() {

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the name row is hidden when no user name is
     * stored.
     */
    private void toggleUserName() {
        nameTextView.setText(Settings.getInstance().getUserName());
        nameLinearLayout.setVisibility(TextUtils.isEmpty(Settings.getInstance().getUserName())
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * A user counts as available only when both the soft login token and the user name are
     * non-empty.
     */
    private boolean isUserAvailable() {
        boolean tokenExists = !TextUtils.isEmpty(Settings.getInstance().getSoftLoginToken());
        boolean userNameExists = !TextUtils.isEmpty(Settings.getInstance().getUserName());
        return tokenExists && userNameExists;
    }

    /**
     * The order of sections here fixes what the adapter shows and what positions onSectionClick
     * receives.
     */
    private ArrayList<Section> createSections() {
        ArrayList<Section> sections = new ArrayList<>();

        TitleSection clientSupportTitleSection = new TitleSection(R.string.item_title_client_support);
        TitleSection settingsTitleSection = new TitleSection(R.string.item_title_settings);
        ContactSection contactSection = new ContactSection(getResources().getStringArray(R.array.item_contact_items));

        sections.add(clientSupportTitleSection);
        sections.add(contactSection);
        sections.add(settingsTitleSection);

        boolean isUserAvailable = isUserAvailable();
        boolean isKioskAvailable = Config.isKioskModeAvailable(getContext());
        boolean isKioskEnabled = Config.isKioskModeEnabled(getContext());
        boolean isNotificationEnabled = DeviceUtil.isNotificationEnabled(getContext());
        // A push or reminder switch reads as on only when the stored preference is on and system
        // notifications are allowed; otherwise the disabled title variant is shown.
        boolean arePushNotificationsEnabled = Settings.getInstance().isPushNotificationsEnabled() && isNotificationEnabled;
        boolean areWorkHealthyNotificationsEnabled = Settings.getInstance().isWorkHealthyNotificationsEnabled() && isNotificationEnabled;
        boolean isCameraAndStorageAvailable = isCameraPermissionGranted() && isStoragePermissionGranted();

        // The login settings row appears only for a logged-in user outside kiosk mode.
        if (!isKioskEnabled && isUserAvailable) {
            Map<String, String> loginSettingsChooseItemsMap = new HashMap<>();
            loginSettingsChooseItemsMap.put(getString(R.string.item_choose_title_login_settings), null);
            sections.add(new ChooseSection(loginSettingsChooseItemsMap));
        }

        String[] settingsTitles = getResources().getStringArray(R.array.item_settings_items);
        String[] disabledSettingsTitles = getResources().getStringArray(R.array.item_settings_items_disabled);

        // Items must be added in SettingsKey order, because both the title arrays and the click
        // positions in onSectionClick are indexed by SettingsKey ordinals.
        List<SettingsItem> settingsItems = new ArrayList<>(settingsTitles.length);
        settingsItems.add(SettingsItem.create(
                settingsTitles[SettingsKey.PROFILE_INFORMATION.ordinal()],
                Settings.getInstance().isSaveProfileInformationEnabled(),
                true));
        // Shown half transparent (alpha 0.5) until both camera and storage count as granted; for
        // example with camera granted but storage denied, on is false and alpha is 0.5.
        settingsItems.add(SettingsItem.create(
                settingsTitles[SettingsKey.CAMERA_AND_STORAGE_PERMISSIONS.ordinal()],
                isCameraAndStorageAvailable,
                true,
                true,
                isCameraAndStorageAvailable ? 1F : 0.5F));
        settingsItems.add(SettingsItem.create(
                arePushNotificationsEnabled ? settingsTitles[SettingsKey.PUSH_NOTIFICATIONS.ordinal()] : disabledSettingsTitles[SettingsKey.PUSH_NOTIFICATIONS.ordinal()],
                arePushNotificationsEnabled,
                true));
        // A non-toggle row that is always marked on and shown only for an available user; a tap
        // opens the devices web page.
        settingsItems.add(SettingsItem.create(
                settingsTitles[SettingsKey.YOUR_DEVICES.ordinal()],
                true,
                isUserAvailable(),
                false));
        // A non-toggle row shown only when Config enables work healthy reminders; its title
        // switches to the disabled variant when reminders or system notifications are off.
        settingsItems.add(SettingsItem.create(
                areWorkHealthyNotificationsEnabled ? settingsTitles[SettingsKey.WORK_HEALTHY_REMINDERS.ordinal()] : disabledSettingsTitles[SettingsKey.WORK_HEALTHY_REMINDERS.ordinal()],
                true,
                Config.isWorkHealthyEnabled(getContext()),
                false));
        // Uses the three-argument create, so it is a toggle at full alpha, hidden when kiosk mode
        // is not available.
        settingsItems.add(SettingsItem.create(
                settingsTitles[SettingsKey.KIOSK_MODE.ordinal()],
                isKioskEnabled,
                isKioskAvailable));
        SettingsSection settingsSection = new SettingsSection(settingsItems);
        sections.add(settingsSection);

        String languageTitle = getString(R.string.item_choose_title_language);
        // The stored language code is shown under the language title as a readable name.
        String value = Util.toLanguageName(getContext(), Settings.getInstance().getLanguage());
        Map<String, String> languageChooseItemsMap = new HashMap<>();
        languageChooseItemsMap.put(languageTitle, value);

        ChooseSection languageChooseSection = new ChooseSection(languageChooseItemsMap);
        sections.add(languageChooseSection);

        return sections;
    }

    @Override
    public void onSectionClick(Section section, int position, View sectionView, int adapterPosition) {
        if (section instanceof ContactSection) {
            // Contact positions map to entries of item_contact_items: 0 opens the FAQ page for the
            // current language, 1 shows the contact dialog and 2 composes a support email.
            if (position == 0) {
                String language = Settings.getInstance().getLanguage();
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra(WebActivity.EXTRA_URL, Config.getFaqUrl(language));
                intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
                intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
                startActivity(intent);
            } else if (position == 1) {
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // Showing a dialog after the activity state is saved would throw, so the tap is
                // ignored instead.
                if (fragmentManager.isStateSaved()) {
                    return;
                }
                ContactDialog contactDialog = new ContactDialog();
                contactDialog.show(fragmentManager, ContactDialog.class.getName());
            } else if (position == 2) {
                String email = getString(R.string.fr_settings_email);
                String subject = getString(R.string.fr_settings_email_subject);
                // The email body is filled with the app version name and code, the device maker in
                // upper case, the model and the Android release.
                String text = getString(R.string.fr_settings_email_text,
                        BuildConfig.VERSION_NAME,
                        BuildConfig.VERSION_CODE,
                        Build.MANUFACTURER.toUpperCase(),
                        Build.MODEL,
                        Build.VERSION.RELEASE);
                boolean result = IntentUtil.resolveEmailIntent(requireContext(),
                        email,
                        subject,
                        text);
                // resolveEmailIntent returns false when no email handler could be used, and the
                // user then sees a toast.
                if (!result) {
                    Toast.makeText(getContext(), R.string.all_error_no_email, Toast.LENGTH_LONG).show();
                }
            }

        } else if (section instanceof ChooseSection) {
            // ChooseSection rows are map entries keyed by title, so the row is identified by
            // comparing its key with the same string resources used in createSections.
            Map.Entry<String, String> item = (Map.Entry<String, String>) section.get(position);
            String title = item.getKey();

            if (title.equals(getString(R.string.item_choose_title_login_settings))) {
                showLoginSettings();
            } else if (title.equals(getString(R.string.item_choose_title_language))) {
                showLanguageDialog();
            }
        } else if (section instanceof SettingsSection) {
            boolean isNotificationEnabled = DeviceUtil.isNotificationEnabled(getContext());
            boolean isPushNotificationsEnabled = Settings.getInstance().isPushNotificationsEnabled();
            boolean isWorkHealthyNotificationsEnabled = Settings.getInstance().isWorkHealthyNotificationsEnabled();

            if (position == SettingsKey.PROFILE_INFORMATION.ordinal()) {
                boolean newValue = !Settings.getInstance().isSaveProfileInformationEnabled();
                Settings.getInstance().setSaveProfileInformationEnabled(newValue);
            } else if (position == SettingsKey.CAMERA_AND_STORAGE_PERMISSIONS.ordinal()) {
                askCameraAndStoragePermissions();
            } else if (position == SettingsKey.PUSH_NOTIFICATIONS.ordinal()) {
                // Turning push notifications on is blocked while system notifications are off;
                // turning them off is always allowed.
                if (!isPushNotificationsEnabled && !isNotificationEnabled) {
                    showNotificationDisabledError();
                } else {
                    Settings.getInstance().setPushNotificationsEnabled(!isPushNotificationsEnabled);
                }
            } else if (position == SettingsKey.WORK_HEALTHY_REMINDERS.ordinal()) {
                // Reminders that are off cannot be opened while system notifications are off;
                // otherwise the alarm screen is started.
                if (!isWorkHealthyNotificationsEnabled && !isNotificationEnabled) {
                    showNotificationDisabledError();
                } else {
                    Intent intent = new Intent(getActivity(), AlarmActivity.class);
                    startActivity(intent);
                }
            } else if (position == SettingsKey.KIOSK_MODE.ordinal()) {
                showKioskDialog();
            } else if (position == SettingsKey.YOUR_DEVICES.ordinal()) {
                openYourDevices();
            }

            // Rebuilt after every tap so toggled values, such as the profile flag or push flag,
            // show at once.
            settingsAdapter.setSections(createSections());
            settingsAdapter.notifyDataSetChanged();
        }
    }

    private void openYourDevices() {
        boolean isKioskEnabled = Config.isKioskModeEnabled(getContext());
        String language = Settings.getInstance().getLanguage();
        String softToken = Settings.getInstance().getSoftLoginToken();
        String token = Settings.getInstance().getToken();

        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // In kiosk mode both tokens are passed as null, so the devices page is opened without user
        // credentials.
        intent.putExtra(WebActivity.EXTRA_URL, Config.getDevicesUrl(language,
                isKioskEnabled ? null : softToken,
                isKioskEnabled ? null : token));
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
        startActivity(intent);
    }

    private boolean isCameraPermissionGranted() {
        int cameraPermission = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA);
        return cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Storage counts as granted when either the read or the write permission is granted.
     */
    private boolean isStoragePermissionGranted() {
        int storagePermissionRead = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermissionWrite = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermissionRead == PackageManager.PERMISSION_GRANTED
                || storagePermissionWrite == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns early when everything is already granted; otherwise it asks for all three
     * permissions together and shows the snackbar right away, without waiting for the user's
     * answer.
     */
    private void askCameraAndStoragePermissions() {
        boolean isCameraPermissionGranted = isCameraPermissionGranted();
        boolean isStoragePermissionGranted = isStoragePermissionGranted();

        if (isCameraPermissionGranted && isStoragePermissionGranted) {
            return;
        }

        requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, REQUEST_CODE_PERMISSION_STORAGE_CAMERA);

        FragmentActivity activity = requireActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showSnackbar(R.string.fr_settings_error_permission);
        }
    }

    private void showKioskDialog() {
        // Uses the child fragment manager, unlike the contact and notification dialogs, which go
        // through the activity's manager.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        KioskEditDialog kioskEditDialog = KioskEditDialog.newInstance(Config.isKioskModeEnabled(getContext()));
        kioskEditDialog.setEditDialogListener(new KioskEditDialogListener(requireActivity()) {
            @Override
            public void onConfirm(EditDialog dialog) {
                // After the parent listener handles the confirmation, the list is rebuilt so the
                // kiosk switch and the rows depending on kiosk mode update.
                super.onConfirm(dialog);
                settingsAdapter.setSections(createSections());
                settingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequiresRestart() {
                restartActivity();
            }
        });
        kioskEditDialog.show(fragmentManager, KioskEditDialog.class.getName());
    }

    private void showLanguageDialog() {
        if (languageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The item order here must match the indices 0, 1 and 2 decoded in
            // onClick(DialogInterface, int).
            builder.setItems(new CharSequence[]{
                    getString(R.string.all_lang_lv),
                    getString(R.string.all_lang_en),
                    getString(R.string.all_lang_ru)
            }, this);
            languageDialog = builder.create();
        }
        languageDialog.show();
    }

    private void showLoginSettings() {
        Intent intent = LoginSettingsActivity.newIntent(getContext());
        startActivityForResult(intent, LoginSettingsActivity.RC_LOGIN_SETTINGS);
    }

    private void showNotificationDisabledError() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        DefaultDialog notificationsDialog = DefaultDialog.newInstance(getString(R.string.dlg_notifications_msg),
                getString(R.string.dlg_notifications_btn_positive));
        notificationsDialog.show(fragmentManager, DefaultDialog.class.getName());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the language dialog is handled; clicks from any other DialogInterface are ignored.
        if (dialog == languageDialog) {
            String oldLanguage = Settings.getInstance().getLanguage();
            String newLanguage;

            if (which == 0) {
                newLanguage = "lv";
            } else if (which == 1) {
                newLanguage = "en";
            } else if (which == 2) {
                newLanguage = "ru";
            } else {
                // Only three items exist, so any other index means the dialog and this mapping no
                // longer agree.
                throw new IllegalStateException("Unknown language");
            }

            // Choosing the language already in use does nothing, which avoids a needless restart.
            if (!TextUtils.equals(oldLanguage, newLanguage)) {
                Settings.getInstance().setLanguage(newLanguage);
                restartActivity();
            }
        }
    }

    /**
     * Starts a new MainActivity marked as coming from settings, finishes every activity in this
     * task, and turns off the transition so the restart looks seamless.
     */
    private void restartActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_FROM_SETTINGS, true);
        startActivity(intent);
        getActivity().finishAffinity();
        getActivity().overridePendingTransition(0, 0);
    }

    private boolean isFromSettingsChange() {
        // Missing arguments count as not coming from settings.
        return getArguments() != null
                && getArguments().getBoolean(ARGUMENT_FROM_SETTINGS, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from login settings, including cancel, refreshes the name row and the list,
        // since the login state may have changed.
        if (requestCode == LoginSettingsActivity.RC_LOGIN_SETTINGS) {
            toggleUserName();
            settingsAdapter.setSections(createSections());
            settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is rebuilt whatever the user answered, as createSections reads the permissions
        // again.
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE_CAMERA) {
            settingsAdapter.setSections(createSections());
            settingsAdapter.notifyDataSetChanged();
        }
    }

    private void showLogoutDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // The tag "Logout" is what hideLogoutDialog uses to find this dialog again.
        DefaultDialogFragment.newInstance(getString(R.string.all_logout_message),
                getString(R.string.all_logout_yes),
                getString(R.string.all_logout_no))
                .show(fragmentManager, "Logout");
    }

    /**
     * Does nothing when state is already saved or when no dialog with the "Logout" tag is found.
     */
    private void hideLogoutDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        Fragment dialog = fragmentManager.findFragmentByTag("Logout");
        if (dialog instanceof DefaultDialogFragment) {
            ((DefaultDialogFragment) dialog).dismiss();
        }
    }

    @Override
    public void onClick(DefaultDialogFragment dialogFragment, int action) {
        // Positive starts the API logout behind a loader; negative just closes the confirmation
        // dialog.
        if (action == DialogInterface.BUTTON_POSITIVE) {
            showLoaderDialog();
            logoutFromApi();
        } else if (action == DialogInterface.BUTTON_NEGATIVE) {
            hideLogoutDialog();
        }
    }

    private void logoutFromApi() {
        logoutUseCase.logoutFromApi(requireContext(), new ResponseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // A false result means the server did not accept the logout, so local data is kept
                // and an error is shown.
                if (success) {
                    logoutLocally();

                } else {
                    showSnackbar(getView(), getString(R.string.api_error_failed_logout));
                }
                // Both the success and failure paths hide the loader and the confirmation dialog.
                dismissLoaderDialog();
                hideLogoutDialog();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Timber.e(throwable);
                // An HttpException means the server replied with an error status; any other
                // throwable is reported as a connection problem.
                if (throwable instanceof HttpException) {
                    showSnackbar(getView(), getString(R.string.api_error_server_error_on_logout));
                } else {
                    showSnackbar(getView(), getString(R.string.api_error_connection_error_on_logout));
                }
                dismissLoaderDialog();
                hideLogoutDialog();
            }
        });
    }

    private void logoutLocally() {
        // The callback's success value is not checked, so the restart below follows every local
        // logout callback.
        logoutUseCase.logoutLocally(requireContext(), (success) -> {
            toggleUserName();
            settingsAdapter.setSections(createSections());
            settingsAdapter.notifyDataSetChanged();

            fragmentListener.onResume(SettingsFragment.this);
            // All activities in the task are finished and a new MainActivity is started with the
            // bank link prompt flag and no transition animation.
            requireActivity().finishAffinity();
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, true);
            startActivity(intent);
            requireActivity().overridePendingTransition(0, 0);
        });
    }
}
