/*
 * Base for main-screen fragments: it fades lists of views in one after another and reacts to the
 * web screen's result. When WebActivity returns to request code RC_WEB with RESULT_OK and
 * EXTRA_RESTART set to true, restart() is called so the subclass can repeat its action.
 */
package ergo.feature.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import ergo.common.base.BaseFragment;
import ergo.feature.web.WebActivity;

import java.util.List;

public abstract class MainFragment extends BaseFragment {

    protected abstract void restart();

    protected void startAlphaAnimations(@NonNull List<View> views) {
        startAlphaAnimations(views, 50, 750);
    }

    protected void startAlphaAnimations(@NonNull List<View> views, int startDelay, int duration) {
        for (int i = 0, count = views.size(); i < count; i++) {
            View view = views.get(i);
            // Each view is made invisible first, so it stays hidden until its delay runs out.
            view.setAlpha(0f);

            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            view.animate().alpha(1f)
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .setInterpolator(interpolator)
                    .start();

            // The delay grows by 50 ms per view. Example: with a start of 150, three views begin
            // at 150, 200 and 250 ms.
            startDelay += 50;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing data intent means no restart.
        if (requestCode == WebActivity.RC_WEB && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra(WebActivity.EXTRA_RESTART, false)) {
                restart();
            }
        }
    }
}
