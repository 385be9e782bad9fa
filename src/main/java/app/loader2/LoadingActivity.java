/*
 * Startup screen built entirely in code. When ads are enabled, it lays out a centred column with a
 * spinner, status texts, a hidden retry button and a logo. It then merges the pending fetches for
 * config, localizations and essential resources into one stream subscribed on the io scheduler.
 * Each progress item, an error or completion is wrapped in a runnable that receives this activity
 * and is posted to the main thread; the views are public fields. When ads are disabled, no UI is
 * built and control passes straight to the subclass through lanrevanResumeActivity(false).
 */
package app.loader2;

import config.sync.ConfigManager;
import localization.LocalizationManager;
import app.icon.ResourceRepository;
import resource.ResourceRepositoryCallback;
import utils.StringUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.provin.R;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoFinally;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Abstract startup screen that shows a waiting column while config, locales and essential
 * resources load; subclasses decide what comes next through lanrevanResumeActivity.
 */
public abstract class LoadingActivity extends AppCompatActivity {
    /**
     * Set once in the static block and used for the spinner tint and for the retry button text and
     * border. Its alpha works out to 1.0 × 255 = 255.
     */
    public static final int accentColor;

    static {
        // reading the field initialises StringUtils
        float density = StringUtils.density;
        // fully opaque accent colour
        accentColor = Color.argb((int) (Math.max(Math.min(1.0F, 1.0F), 0.0F) * 255.0F), 255, 22, 135);
    }

    public ProgressBar progressBar;
    public TextView titleView, subtitleView;
    public Button retryButton;
    public RelativeLayout rootLayout, backdropLayout, contentLayout;
    public LinearLayout contentColumn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here means no views exist, so the view fields stay null and loadResources is
        // not reached from onCreate.
        if (!AdsConfig.isEnabled()) {
            lanrevanResumeActivity(false);
            return;
        }

        Window window = getWindow();
        boolean isLeanBack = false;
        // isLeanBack becomes true whenever the activity has a window, which then also gets a
        // transparent status bar. The flag only decides clipToPadding below.
        if (window != null) {
            isLeanBack = true;
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // contents
        rootLayout = new RelativeLayout(this);
        if (isLeanBack) {
            rootLayout.setClipToPadding(false);
        }
        // fitsSystemWindows pads the root by the system bar insets; with clipToPadding off,
        // children can still draw into that padding behind the transparent status bar.
        rootLayout.setFitsSystemWindows(true);
        setContentView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A full-screen, focusable white layer that sits under the content layer.
        backdropLayout = new RelativeLayout(this);
        backdropLayout.setBackgroundColor(Color.WHITE);
        backdropLayout.setFocusable(true);
        backdropLayout.setFocusableInTouchMode(true);
        rootLayout.addView(backdropLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentColumn = new LinearLayout(this);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentColumnLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentColumn.setLayoutParams(contentColumnLP);
        // The rule is added after setLayoutParams, but it changes the same params object, so the
        // column is still centred both ways.
        contentColumnLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(contentColumn);

        // progress bar
        progressBar = new ProgressBar(this);
        progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        progressBar.setId(View.generateViewId());
        LinearLayout.LayoutParams progressBarLP = new LinearLayout.LayoutParams(StringUtils.dpToPx(20), RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLP.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLP);
        contentColumn.addView(progressBar);

        // subtitle textview
        subtitleView = new TextView(this);
        subtitleView.setTextAppearance(this, R.style.LanrevanUtilsActivitySubtitleFontStyle);
        LinearLayout.LayoutParams subtitleViewLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subtitleViewLP.topMargin = StringUtils.dpToPx(10);
        subtitleViewLP.gravity = Gravity.CENTER;
        subtitleView.setLayoutParams(subtitleViewLP);
        contentColumn.addView(subtitleView);

        // title textview
        titleView = new TextView(this);
        titleView.setTextAppearance(this, R.style.LanrevanUtilsActivityTitleFontStyle);
        LinearLayout.LayoutParams titleViewLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLP.topMargin = StringUtils.dpToPx(8);
        titleViewLP.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleViewLP);
        contentColumn.addView(titleView);

        // retry button
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(StringUtils.dpToPx(5));
        buttonBackground.setStroke(StringUtils.dpToPx(1), accentColor);
        retryButton = new Button(this);
        retryButton.setText("Retry");
        // Retry reruns the whole load, which rebuilds the list of fetches that are still pending.
        retryButton.setOnClickListener(v -> loadResources());
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(accentColor);
        // A null transformation method shows "Retry" in its own casing instead of the all-caps
        // button default.
        retryButton.setTransformationMethod(null);
        // INVISIBLE, unlike GONE, keeps the button's space, so the column does not shift when the
        // button appears.
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(StringUtils.dpToPx(100), StringUtils.dpToPx(40));
        buttonLP.gravity = Gravity.CENTER;
        buttonLP.topMargin = StringUtils.dpToPx(20);
        retryButton.setLayoutParams(buttonLP);
        contentColumn.addView(retryButton);

        // logo
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_lanrevan_logo_1));
        LinearLayout.LayoutParams imageViewLP = new LinearLayout.LayoutParams(StringUtils.dpToPx(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 150dp top margin places the logo well below the status block in the centred column.
        imageViewLP.topMargin = StringUtils.dpToPx(150);
        imageViewLP.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageViewLP);
        contentColumn.addView(imageView);

        // The first load has to come after the views exist, because loadResources writes to them
        // at once.
        loadResources();
    }


    /**
     * Must run on the main thread after onCreate has built the views. It resets them to the
     * waiting state before subscribing.
     */
    public final void loadResources() {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        subtitleView.setText("Please wait...");
        titleView.setText("");

        ArrayList observables = new ArrayList<>();
        // config
        if (!ConfigManager.getInstance().conf.persisted) {
            observables.add(ConfigManager.getInstance().fetchConfigs());
        }
        // locales
        if (!LocalizationManager.getInstance().index.loaded) {
            observables.add(LocalizationManager.getInstance().fetchLocalizations());
        }
        // resources
        Index resourceIndex = ResourceRepository.getInstance().index;
        boolean shouldReloadResourceIndex = !resourceIndex.loaded || !resourceIndex.isValid();
        if (shouldReloadResourceIndex) {
            ResourceRepository repository = ResourceRepository.getInstance();
            Observable essentialResources = repository.fetchResources(Resource.Priority.ESSENTIAL);
            ResourceRepositoryCallback callback = new ResourceRepositoryCallback(repository);
            // doOnLifecycle takes an on-subscribe consumer (empty here) and an on-dispose action,
            // so the repository callback runs when this resource stream is disposed.
            observables.add(new ObservableDoOnLifecycle(essentialResources, Functions.emptyConsumer(), callback));
        }

        // merge subscribes to all sources together, so the fetches run concurrently. An error from
        // any one of them ends the merged stream and disposes the rest.
        ObservableSubscribeOn allObservables = new ObservableSubscribeOn<>(Observable.merge(observables),
                Schedulers.io());
        // With EMPTY_ACTION, doFinally adds no behaviour.
        new ObservableDoFinally<>(allObservables, Functions.EMPTY_ACTION).subscribe(new DisposableObserver() {
            @Override
            public final void onError(Throwable throwable) {
                // Callbacks arrive on io threads, so every outcome is posted to the main thread
                // along with this activity.
                StringUtils.runOnMainThread(new ErrorRunnable(LoadingActivity.this, throwable));
            }

            @Override
            public final void onNext(Object item) {
                // Every item must be a LanrevanUtilsModuleProgress; any other type throws
                // ClassCastException.
                LanrevanUtilsModuleProgress progress = (LanrevanUtilsModuleProgress) item;
                StringUtils.runOnMainThread(new ProgressRunnable(LoadingActivity.this, progress));
            }

            @Override
            public final void onComplete() {
                // CompletionRunnable gets only the activity, not any result.
                StringUtils.runOnMainThread(new CompletionRunnable(LoadingActivity.this));
            }
        });
    }

    /**
     * Called in this class only with false, when ads are disabled and no UI has been built.
     */
    public abstract void lanrevanResumeActivity(boolean hasAds);
}
