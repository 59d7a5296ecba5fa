/*
 * Installs the bound toolbar as the support action bar with zero insets and padding and hides its
 * title. Subclass layouts must contain a view with the toolbar id.
 */
package ergo.common.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zalnenia.app.R;

public abstract class BaseToolbarActivity extends BaseFragmentActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // toolbar is used right after super.onCreate, so it must already be bound by then or these
        // calls throw NullPointerException.
        super.onCreate(savedInstanceState);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        // Replace action bar
        setSupportActionBar(toolbar);
        // Hide title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Takes the View visibility constants VISIBLE, INVISIBLE or GONE.
     */
    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }
}
