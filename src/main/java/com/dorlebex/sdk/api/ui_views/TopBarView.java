/*
 * Builds a header: a full-width blue strip 118 dp tall, an exit button at the right edge, a
 * parental-lock button to its left and a title bar. After the first layout both buttons are hidden
 * and then revealed with appear animations, the exit button after 240 ms and the lock button after
 * 320 ms. A shared busy flag guards both buttons: exit holds it only while the listener runs,
 * while lock holds it until the parental dialog is dismissed. Every click is logged through
 * EventTracker with the placement id and the style id read from config.
 */
package com.dorlebex.sdk.api.ui_views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.dialogs.ParentalLockDialogs;
import com.dorlebex.sdk.api.general.animations.ViewAnimations;
import com.dorlebex.sdk.api.general.utils.LayoutUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class TopBarView extends RelativeLayout {

    /**
     * Both of its files are null, so ClickableImageView always draws its own shape at the default
     * density-scaled size.
     */
    private ClickableImageView exitButton = null;

    private LockButtonView lockButton = null;
    /**
     * Set by addLockButton; it decides whether the layout-time reveal animates the lock button or
     * leaves it invisible.
     */
    private boolean lockVisible = false;

    public interface TopBarListener {
        void onExit(View v);
    }

    private TopBarListener listener = null;

    /**
     * Shared by both buttons and the touch listener; it stays true while the lock dialog is open,
     * so exit taps are ignored during that time.
     */
    private boolean busy = false;

    private String placementId = null;

    private String styleId = null;

    private JSONObject config = null;

    private TitleBarView titleBar;

    private View topBar;

    public TopBarView(Context context, boolean alternate, String placementId, JSONObject config) {
        super(context);

        this.placementId = placementId;

        this.config = config;

        if (config != null) {
            // optString with a null fallback leaves styleId null when the key is absent, and it
            // also stays null when there is no config at all.
            this.styleId = config.optString("style_id", null);
        }

        // Each setup step adds one child, and the order sets both the z-order and the
        // RelativeLayout references.
        setup(alternate);
    }

    private void addTopBar() {
        float pixelDensity = ScreenUtils.getDensity(getContext());

        topBar = new View(getContext());
        topBar.setBackgroundColor(Color.parseColor("#04a0e1"));
        // 118 dp; at density 2 this is 236 px.
        int height = (int) (118 * pixelDensity);
        LayoutParams topLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        addView(topBar, topLayout);
    }


    private void addExitButton(boolean alternate) {
        exitButton = new ClickableImageView(getContext(), null, null, new ClickableImageView.ImageActionListener() {
            @Override
            public void onTap() {

            }

            @Override
            public void onTapFinished() {
                if (!busy) {
                    busy = true;
                    EventTracker.getInstance(getContext()).logEvent(
                            getContext(),
                            placementId,
                            styleId,
                            EventTracker.DEFAULT_LOG_LEVEL,
                            null,
                            "SDK",
                            "Click",
                            "Exit");

                    if (TopBarView.this.listener != null) {
                        // The listener always receives null rather than the tapped view.
                        TopBarView.this.listener.onExit(null);
                    }

                    // busy is cleared right after the listener returns, so it blocks a second exit
                    // only if one arrives during that call.
                    busy = false;
                }
            }
        }, alternate);

        exitButton.setId(LayoutUtils.generateViewId());

        LayoutParams buttonLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.addRule(ALIGN_PARENT_RIGHT);
        buttonLayout.rightMargin = ((int) (5f * ScreenUtils.getDensity(getContext())));

        addView(exitButton, buttonLayout);
    }

    private void addLockButton() {

        lockVisible = true;

        lockButton = new LockButtonView(getContext(), null, null, new LockButtonView.LockButtonListener() {
            @Override
            public void onTap() {

            }

            @Override
            public void onTapFinished() {
                if (!busy) {
                    busy = true;

                    //Log the lock button click
                    boolean isParentalLockActive = ParentalLockDialogs.isParentalLockActive(getContext());

                    // Logs the lock state as it was at click time: 1 if the lock was active,
                    // otherwise 0.
                    int isOn = 0;

                    if (isParentalLockActive) {
                        isOn = 1;
                    }

                    EventTracker.getInstance(getContext()).logEventWithValue(
                            getContext(),
                            placementId,
                            styleId,
                            EventTracker.DEFAULT_LOG_LEVEL,
                            "Parental Lock",
                            "Click",
                            "Lock Button",
                            isOn);

                    // busy stays true until onDismiss, so the lock button ignores further taps
                    // while the dialog is showing.
                    ParentalLockDialogs.showParentalLockDialog(getContext(), false, 0.722f, 0.04f, new ParentalLockDialogs.ParentalLockListener() {
                        @Override
                        public void onDismiss() {
                            busy = false;

                            boolean state = ParentalLockDialogs.isParentalLockActive(getContext());
                            lockButton.setIsLockActive(state);
                        }

                        @Override
                        public void onLockResult(boolean wasError) {

                            // Refreshes the icon after a result without clearing busy; the
                            // wasError flag is not read.
                            boolean state = ParentalLockDialogs.isParentalLockActive(getContext());
                            lockButton.setIsLockActive(state);

                        }
                    });

                }
            }
        });

        lockButton.setId(LayoutUtils.generateViewId());

        boolean isLockActive = ParentalLockDialogs.isParentalLockActive(getContext());
        // Sets the initial icon from the current lock state.
        lockButton.setIsLockActive(isLockActive);

        LayoutParams buttonLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Depends on exitButton already having a generated id, so addExitButton must run before
        // this method.
        buttonLayout.addRule(LEFT_OF, exitButton.getId());
        buttonLayout.rightMargin = ((int) (5f * ScreenUtils.getDensity(getContext())));

        addView(lockButton, buttonLayout);
    }

    private void setup(boolean alternate) {

        // The layout callback registered here touches lockButton and exitButton only when it
        // fires, after the constructor has created both.
        setupTouch();

        addTopBar();

        addExitButton(alternate);

        addLockButton();

        addTitleBar();
    }

    private void setupTouch() {

        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that reach the bar itself while a tap is being
                // handled.
                return busy;
            }
        });

        LayoutUtils.addOnLayoutListener(TopBarView.this, new LayoutUtils.LayoutListener() {

            @Override
            public void onLayoutReady() {
                // Hidden first so the appear animation starts from nothing; if lockVisible is
                // false, the button stays invisible.
                lockButton.setVisibility(View.INVISIBLE);
                if (lockVisible) {
                    lockButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewAnimations.animateAppear(lockButton, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // VISIBLE is set at both the start and the end of the
                                    // animation, so the button ends up shown whichever callback
                                    // runs.
                                    lockButton.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    lockButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, 320);
                }

                exitButton.setVisibility(View.INVISIBLE);
                // 240 ms for exit against 320 ms for lock makes the exit button appear first.
                exitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimations.animateAppear(exitButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                exitButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                exitButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 240);
            }
        });
    }

    private void addTitleBar() {
        // Added last, so it draws above the blue strip; with no layout rules it sits at the
        // top-left.
        titleBar = new TitleBarView(getContext(), null);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleBar, layoutParams);

        if (config != null) {
            // The title color is changed only when a config was supplied.
            titleBar.setTitleColor(Color.parseColor("#04a0e1"));
        }

    }

    public void setLockVisible(boolean visible) {

        // Updating the flag as well means the next layout-time reveal follows this choice; the
        // change here is immediate, with no animation.
        this.lockVisible = visible;

        if (visible) {
            this.lockButton.setVisibility(View.VISIBLE);
        } else {
            this.lockButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, any running view animation is dropped and the vertical offset is reset
            // to 0.
            clearAnimation();
            setTranslationY(0);
        }

    }


    public void setDorlebexTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }

    public void setTopBarBackgroundColor(int color) {
        topBar.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);

            // Redraws the bar after the title text changes.
            invalidate();
        }
    }

}
