/*
 * One process-wide instance tracks at most one ProgressBar added over an activity's content. show
 * first dismisses any earlier overlay, so repeated calls leave one.
 */
package dl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * The loading overlay that an ad screen shows while its load runs.
 */
public class AdLoadingManager {

    private static final AdLoadingManager INSTANCE = new AdLoadingManager();

    /**
     * Weak, so the overlay does not keep a finished activity's views alive; null when none is
     * shown.
     */
    private WeakReference<View> overlay;

    public static AdLoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        activity.addContentView(progressBar, params);
        overlay = new WeakReference<>(progressBar);
    }

    /** Removes the overlay; does nothing when none is shown. */
    public void dismiss() {
        View view = overlay == null ? null : overlay.get();
        // Cleared first, so a second dismiss does nothing.
        overlay = null;
        // A view already detached has no parent and is skipped.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
