/*
 * The parental lock: whether it is on is kept in the app's SharedPreferences, off until first
 * turned on. The dialog asks a parent for the product of two random numbers from 2 to 9; the right
 * answer turns the lock over, and every close of the dialog calls onDismiss once.
 */
package com.dorlebex.sdk.api.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.DisplayUtils;

import java.util.Random;

public class ParentalLockDialogs {

    public interface ParentalLockListener {
        void onDismiss();

        void onLockResult(boolean wasError);
    }

    private static final String PREFERENCES = "dorlebex_parental_lock";
    private static final String KEY_ACTIVE = "active";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isParentalLockActive(Context context) {
        return getPreferences(context).getBoolean(KEY_ACTIVE, false);
    }

    public static void showParentalLockDialog(final Context context, boolean cancelable, float widthRatio, float textSizeRatio, final ParentalLockListener listener) {
        Random random = new Random();
        // nextInt(8) returns 0 to 7, so a and b each fall in 2 to 9; draws of 0 and 7 give a = 2,
        // b = 9 and an expected answer of 18.
        final int a = 2 + random.nextInt(8);
        final int b = 2 + random.nextInt(8);

        Point screen = DisplayUtils.getScreenSize(context);

        TextView question = new TextView(context);
        // The question states the lock's current state, because a right answer switches it to the
        // opposite one.
        question.setText("Parental lock is " + (isParentalLockActive(context) ? "on" : "off")
                + ". What is " + a + " × " + b + "?");
        // Text size in px scales with the shorter screen side: a textSizeRatio of 0.04 on a 1080
        // by 1920 screen gives 43.2 px.
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRatio * Math.min(screen.x, screen.y));

        final EditText answer = new EditText(context);
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(question);
        layout.addView(answer);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The typed text is trimmed and compared as a string with the product, so
                        // " 18 " matches 18 but "018" and an empty field do not.
                        boolean right = answer.getText().toString().trim().equals(String.valueOf(a * b));
                        if (right) {
                            // A right answer flips the stored flag rather than setting it, so the
                            // same dialog turns the lock on or off; apply() updates the in-memory
                            // value at once, so isParentalLockActive reads the new state right
                            // away.
                            getPreferences(context).edit().putBoolean(KEY_ACTIVE, !isParentalLockActive(context)).apply();
                        }
                        // onLockResult fires only from the OK button, with true for a wrong
                        // answer; the dialog then closes and onDismiss follows, as it also does
                        // after Cancel or a cancel by back-press.
                        listener.onLockResult(!right);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        listener.onDismiss();
                    }
                })
                .create();

        dialog.show();
        // The width is set after show(): a widthRatio of 0.8 on a 1080 px wide screen gives 864
        // px, and the height follows the content.
        dialog.getWindow().setLayout((int) (widthRatio * screen.x), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
