/*
 * Static helpers that drive a password-entry screen from one step number, using the step meanings
 * listed on the class. The caller keeps two StringBuilders, a first-entry buffer and a repeat
 * buffer, and passes the step to each method. Append, delete-last and clear all pick the same
 * buffer for a given step, so typed characters and removals always land on one buffer. Title, hint
 * and keypad state are refreshed from that same number. A step outside 0 to 5 leaves titles, hints
 * and buffers untouched.
 */
package com.daltedex.smartdialer.privacy;

import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * Steps: 0 set password, 1 confirm password, 2 old password, 3 new password,
 * 4 confirm new password, 5 login.
 */
public class PasswordDisplayUtil {

  /**
   * Steps 2, 3 and 4 share one change-password title, so only the hint tells them apart.
   */
  public static void setStepTitle(TextView textView, int step) {
    if (step == 0) {
      textView.setText(R.string.private_contact_input_password_set_password);
    } else if (step == 1) {
      textView.setText(R.string.private_contact_input_password_sure_password);
    } else if (step == 2) {
      textView.setText(R.string.private_contact_input_password_change_password);
    } else if (step == 3) {
      textView.setText(R.string.private_contact_input_password_change_password);
    } else if (step == 4) {
      textView.setText(R.string.private_contact_input_password_change_password);
    } else if (step == 5) {
      textView.setText(R.string.private_contact_input_password_login);
    }
  }

  /**
   * Sets the step's prompt and resets its colour to the same black on every branch, so any colour
   * set earlier is replaced for steps 0 to 5; the colour is read through AppContext2's context.
   */
  public static void setStepHint(TextView textView, int step) {
    if (step == 0) {
      textView.setText(R.string.private_contact_input_password_input_pound);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    } else if (step == 1) {
      textView.setText(R.string.private_contact_input_password_confirm_pound);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    } else if (step == 2) {
      textView.setText(R.string.private_contact_input_password_password_input_old_password);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    } else if (step == 3) {
      textView.setText(R.string.private_contact_input_password_password_input_new_password);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    } else if (step == 4) {
      textView.setText(R.string.private_contact_input_password_password_sure_new_password);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    } else if (step == 5) {
      textView.setText(R.string.private_contact_input_password_password_input_private_password);
      textView.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_850));
    }
  }

  /**
   * Empties the step's buffer: the repeat buffer for the confirm steps 1 and 4, and the first
   * buffer for steps 0, 2, 3 and 5.
   */
  public static void clearInput(StringBuilder paramBuilder, StringBuilder repeatBuilder, int step) {
    if (step == 0) {
      paramBuilder.delete(0, paramBuilder.length());
    } else if (step == 1) {
      repeatBuilder.delete(0, repeatBuilder.length());
    } else if (step == 2) {
      paramBuilder.delete(0, paramBuilder.length());
    } else if (step == 3) {
      paramBuilder.delete(0, paramBuilder.length());
    } else if (step == 4) {
      repeatBuilder.delete(0, repeatBuilder.length());
    } else if (step == 5) {
      paramBuilder.delete(0, paramBuilder.length());
    }
  }

  /**
   * Removes the last character from the buffer chosen as in clearInput; that buffer must not be
   * empty, since deleteCharAt(-1) throws StringIndexOutOfBoundsException.
   */
  public static void deleteLastInput(StringBuilder paramBuilder, StringBuilder repeatBuilder, int step) {
    if (step == 0) {
      paramBuilder.deleteCharAt(paramBuilder.length() - 1);
    } else if (step == 1) {
      repeatBuilder.deleteCharAt(repeatBuilder.length() - 1);
    } else if (step == 2) {
      paramBuilder.deleteCharAt(paramBuilder.length() - 1);
    } else if (step == 3) {
      paramBuilder.deleteCharAt(paramBuilder.length() - 1);
    } else if (step == 4) {
      repeatBuilder.deleteCharAt(repeatBuilder.length() - 1);
    } else if (step == 5) {
      paramBuilder.deleteCharAt(paramBuilder.length() - 1);
    }
  }

  /**
   * Adds the typed text to the buffer chosen as in clearInput; for example, step 4 appends to
   * repeatBuilder.
   */
  public static void appendInput(String input, StringBuilder paramBuilder, StringBuilder repeatBuilder,
      int step) {
    if (step == 0) {
      paramBuilder.append(input);
    } else if (step == 1) {
      repeatBuilder.append(input);
    } else if (step == 2) {
      paramBuilder.append(input);
    } else if (step == 3) {
      paramBuilder.append(input);
    } else if (step == 4) {
      repeatBuilder.append(input);
    } else if (step == 5) {
      paramBuilder.append(input);
    }
  }

  /**
   * Enables or disables each view by its index, according to the step; with fewer than 12 views
   * the index-11 cases never match.
   */
  public static void updateKeypadEnabled(TextView[] digitViews, int step) {
    if (step == 0) {
      for (int i = 0; i < digitViews.length; i++) {
        TextView textView = digitViews[i];
        // Step 0: only index 11 is enabled and every other view is disabled.
        if (i != 11) {
          textView.setEnabled(false);
        } else {
          textView.setEnabled(true);
        }
      }
    } else if (step == 1) {
      for (int i = 0; i < digitViews.length; i++) {
        TextView textView = digitViews[i];
        // Step 1: everything is enabled except indices 9 and 11.
        if (i == 11 || i == 9) {
          textView.setEnabled(false);
        } else {
          textView.setEnabled(true);
        }
      }
    } else if (step >= 5) {
      for (int i = 0; i < digitViews.length; i++) {
        TextView textView = digitViews[i];
        textView.setEnabled(false);
      }
    } else {
      // Steps 2 to 4 and any negative step: everything except index 11 is enabled, the reverse of
      // step 0.
      for (int i = 0; i < digitViews.length; i++) {
        TextView textView = digitViews[i];
        if (i != 11) {
          textView.setEnabled(true);
        } else {
          textView.setEnabled(false);
        }
      }
    }
  }

  /**
   * Blanks and disables each view from index from to the end; a from at or past the length does
   * nothing, and a negative from throws ArrayIndexOutOfBoundsException.
   */
  public static void clearKeypadFrom(TextView[] digitViews, int from) {
    for (int i = from; i < digitViews.length; i++) {
      TextView textView = digitViews[i];
      textView.setText("");
      textView.setEnabled(false);
    }
  }
}
