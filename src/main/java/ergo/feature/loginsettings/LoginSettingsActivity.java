/*
 * Shows the login settings screen as a sectioned list in a RecyclerView. It has a fingerprint
 * toggle, shown only when the device supports fingerprints, and a section with "change PIN" and
 * "remove PIN". The sections are built from Settings on each call to createSections. A click on
 * the toggle flips the stored setting and rebuilds the list, while the PIN entries open the PIN
 * change screen or log out and close this screen. The annotated view fields and toolbar click
 * handlers are wired by LoginSettingsActivity_ViewBinding.
 */
package ergo.feature.loginsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.adapter.OnSectionClickListener;
import ergo.adapter.Section;
import ergo.adapter.SectionRecyclerViewAdapter;
import ergo.app.App;
import ergo.app.Settings;
import ergo.common.base.BaseToolbarActivity;
import ergo.common.util.DeviceUtil;
import ergo.common.view.StepView;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.main.settings.SettingsDivider;
import ergo.feature.main.settings.SettingsItem;
import ergo.feature.main.settings.section.ChooseSection;
import ergo.feature.main.settings.section.SettingsSection;
import ergo.feature.pin.PinActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginSettingsActivity extends BaseToolbarActivity implements OnSectionClickListener {

    public static int RC_LOGIN_SETTINGS = 43156;

    @BindView(R.id.ac_login_settings_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.p_toolbar_web_title)
    TextView titleTextView;

    @BindView(R.id.p_toolbar_web_logo)
    ImageView logoImageView;

    @BindView(R.id.p_toolbar_web_step_view)
    StepView stepView;

    private SectionRecyclerViewAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginSettingsActivity.class);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login_settings;
    }

    /**
     * This screen shows no fragment; its content is the list built in onCreate.
     */
    @Override
    public void showInitialFragment(Bundle savedInstanceState) {
        //empty
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared toolbar's step indicator and logo are hidden, so only the title is shown.
        stepView.setVisibility(View.GONE);
        logoImageView.setVisibility(View.GONE);
        titleTextView.setText(R.string.ac_login_settings_title);

        final RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        final RecyclerView.ItemDecoration divider = new SettingsDivider(this, true);

        // The activity is passed as the section click listener, so every row click ends up in
        // onSectionClick.
        adapter = new SectionRecyclerViewAdapter(this, createSections(), this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        // Rows are only replaced, never resized by their content, so the RecyclerView can skip
        // relayout on adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(divider);
    }

    private ArrayList<Section> createSections() {
        final ArrayList<Section> sections = new ArrayList<Section>();

        //Sekcja z ustawieniami fingerprint
        if (DeviceUtil.isFingerprintAvailable(this)) {
            // The flag is read from Settings each time, so a rebuild after a toggle shows the new
            // state.
            final boolean enabled = Settings.getInstance().isSoftLoginFingerprintEnabled();
            final SettingsItem itemSection1 = SettingsItem.create(getString(R.string.ac_login_settings_use_fingerprint), enabled, true);
            sections.add(new SettingsSection(Collections.singletonList(itemSection1)));
        }

        //Sekcja z ustawieniami PIN
        final Map<String, String> pinMap = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps insertion order, so "change PIN" is position 0 and "remove PIN" is
        // position 1, the indexes that onSectionClick checks.
        pinMap.put(getString(R.string.ac_login_settings_change_pin), null);
        pinMap.put(getString(R.string.ac_login_settings_remove_pin), null);
        sections.add(new ChooseSection(pinMap));

        return sections;
    }

    @OnClick(R.id.p_toolbar_web_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.p_toolbar_web_contact)
    void onContactClick() {
        new ContactDialog().show(getSupportFragmentManager(), ContactDialog.class.getName());
    }

    @Override
    public void onSectionClick(final Section section, final int position, final View view, final int adapterPosition) {
        // The fingerprint section holds only the toggle, so any click in it flips the setting. For
        // example, if it is enabled, it becomes disabled, and the rebuilt list shows it unchecked.
        if (section instanceof SettingsSection) {
            final boolean enableFingerPrint = !Settings.getInstance().isSoftLoginFingerprintEnabled();
            Settings.getInstance().setSoftLoginFingerprintEnabled(enableFingerPrint);

            // The sections are built anew and the whole list is redrawn, instead of updating the
            // one row.
            adapter.setSections(createSections());
            adapter.notifyDataSetChanged();
        } else if (section instanceof ChooseSection) {
            // zmiana PINu
            if (position == 0) {
                // Opens the PIN screen in change mode without closing this screen.
                startActivity(PinActivity.newChangeModeIntent(LoginSettingsActivity.this));
            } else if (position == 1) {
                // Removing the PIN logs the user out, and this screen closes only when the logout
                // callback runs.
                App.logout(this, result -> finish());

            }
        }
    }
}
