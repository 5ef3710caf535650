/*
 * Robolectric tests for a top bar view and the parental lock dialog it opens. Each test runs on a
 * fresh activity built in setUp, with the bar as the activity's content view. The tests reach the
 * bar's parts by child index and let fixed spans of time pass through idleFor before checking
 * visibility or listener calls. They read tracked events back from the EventTracker log tag. A
 * helper answers the dialog's multiplication question right or wrong, which switches the lock on
 * or off.
 */
package com.dorlebex.sdk.api.ui_views;

import static com.dorlebex.TestSteps.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.dialogs.ParentalLockDialogs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TopBarViewTest {

    private Activity activity;
    private TopBarView topBar;
    private View exitButton;
    private View lockButton;
    /**
     * JUnit builds a new test instance for each method, so this onExit counter starts at 0 in
     * every test.
     */
    private int exits = 0;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This placement id and the style_id in the JSON reappear in each logged event the tests
        // check.
        topBar = new TopBarView(activity, false, "placement-7", new JSONObject("{\"style_id\":\"style-3\"}"));
        topBar.setDorlebexTopBarListener(new TopBarView.TopBarListener() {
            @Override
            public void onExit(View v) {
                exits++;
            }
        });
        // The tests take child 0 as the background, 1 as the exit button, 2 as the lock button and
        // 3 as the title, so any change to the bar's child order breaks these lookups.
        exitButton = topBar.getChildAt(1);
        lockButton = topBar.getChildAt(2);
        activity.setContentView(topBar);
    }

    /**
     * Returns the newest EventTracker message. With no entry the index is -1 and get throws, so
     * call it only after an action that logs.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventTracker");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void buttonsAppearAfterLayoutAndExitLogsAndCallsListenerOnce() {
        // After 100 ms both buttons are still INVISIBLE, and they show only after a further 1000
        // ms.
        idleFor(100);
        assertEquals(View.INVISIBLE, exitButton.getVisibility());
        assertEquals(View.INVISIBLE, lockButton.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, exitButton.getVisibility());
        assertEquals(View.VISIBLE, lockButton.getVisibility());

        // The click itself does not call the listener. It is called once, after 500 ms have
        // passed.
        exitButton.performClick();
        assertEquals(0, exits);
        idleFor(500);
        assertEquals(1, exits);
        assertEquals("placement_id=placement-7 style_id=style-3 category=SDK action=Click label=Exit", lastEvent());
    }

    @Test
    public void setTitleSetLockVisibleAndBackgroundColorChangeTheBar() {
        // Hiding the lock before the buttons appear keeps it INVISIBLE after the delay that shows
        // the exit button. Showing it again takes effect at once, without idling.
        topBar.setLockVisible(false);
        idleFor(1000);
        assertEquals(View.VISIBLE, exitButton.getVisibility());
        assertEquals(View.INVISIBLE, lockButton.getVisibility());
        topBar.setLockVisible(true);
        assertEquals(View.VISIBLE, lockButton.getVisibility());

        topBar.setTitle("Animal Quiz");
        assertEquals("Animal Quiz", ((TextView) topBar.getChildAt(3)).getText().toString());

        topBar.setTopBarBackgroundColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) topBar.getChildAt(0).getBackground()).getColor());
    }

    /**
     * Reads the question from the dialog's first child and multiplies the two single-digit
     * factors. It types the product, or the product plus one when right is false, into the second
     * child and presses OK. For "What is 3 × 4?" it types 12, or 13. A two-digit factor would not
     * match, so assertTrue fails.
     */
    private static void answer(AlertDialog dialog, boolean right) {
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        Matcher factors = Pattern.compile("What is (\\d) × (\\d)\\?").matcher(((TextView) layout.getChildAt(0)).getText());
        assertTrue(factors.find());
        int product = Integer.parseInt(factors.group(1)) * Integer.parseInt(factors.group(2));
        ((EditText) layout.getChildAt(1)).setText(String.valueOf(right ? product : product + 1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    @Test
    public void lockButtonLogsOpensTheDialogAndTheRightAnswerLocks() {
        idleFor(1000);
        // The content description follows the lock state: Unlocked before a right answer, Locked
        // after it.
        assertEquals("Unlocked", lockButton.getContentDescription());

        lockButton.performClick();
        idleFor(500);
        // The event ends in value=0 while the lock is off and in value=1 once it is on, as the
        // second tap checks.
        assertEquals("placement_id=placement-7 style_id=style-3 category=Parental Lock action=Click label=Lock Button value=0", lastEvent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        answer(dialog, true);
        assertFalse(dialog.isShowing());
        assertTrue(ParentalLockDialogs.isParentalLockActive(activity));
        assertEquals("Locked", lockButton.getContentDescription());

        // Closing the dialog frees the button, so a second tap opens it again.
        lockButton.performClick();
        idleFor(500);
        assertTrue(lastEvent().endsWith("value=1"));
        // A new dialog instance is shown, not the closed one reopened.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lockDialogReportsWrongAnswersAndCallsOnDismissOnEveryClose() {
        final List<String> calls = new ArrayList<>();
        ParentalLockDialogs.ParentalLockListener listener = new ParentalLockDialogs.ParentalLockListener() {
            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onLockResult(boolean wasError) {
                calls.add("error=" + wasError);
            }
        };

        // A wrong answer reports error=true, then dismiss, and leaves the lock off.
        ParentalLockDialogs.showParentalLockDialog(activity, false, 0.722f, 0.04f, listener);
        answer(ShadowAlertDialog.getLatestAlertDialog(), false);
        assertFalse(ParentalLockDialogs.isParentalLockActive(activity));

        ParentalLockDialogs.showParentalLockDialog(activity, false, 0.722f, 0.04f, listener);
        // Cancelling gives only dismiss, with no lock result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);

        // The right answer turns the lock over each time: on, then off again.
        for (boolean expected : new boolean[]{true, false}) {
            ParentalLockDialogs.showParentalLockDialog(activity, false, 0.722f, 0.04f, listener);
            answer(ShadowAlertDialog.getLatestAlertDialog(), true);
            assertEquals(expected, ParentalLockDialogs.isParentalLockActive(activity));
        }

        // Each close ends with dismiss, and when an answer was given, onLockResult comes before
        // it.
        assertEquals(List.of("error=true", "dismiss", "dismiss", "error=false", "dismiss", "error=false", "dismiss"), calls);
    }
}
