package com.daltedex.smartdialer.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The private contacts' password screen: a new password is typed twice, a wrong confirmation
 * starts again; the right password unlocks the private contacts and a wrong one says so; a
 * change asks for the old password first; the screen closes when the app is hidden. The security
 * question is chosen and answered with a new password, and a forgotten password is set anew after
 * the right answer. The private contacts open only unlocked, after a password was set, and close
 * when the screen turns off.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreenTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefUtil.deleteKey(".private_password_key");
    }

    private PrivateContactInputPasswordActivity open(int type) {
        return Robolectric.buildActivity(PrivateContactInputPasswordActivity.class,
                new Intent().putExtra("input_type", type).putExtra("only_password", true)).setup().get();
    }

    private void type(PrivateContactInputPasswordActivity screen, String digits) throws InterruptedException {
        for (char digit : digits.toCharArray()) {
            android.view.View key = screen.getWindow().getDecorView().findViewWithTag(String.valueOf(digit));
            assertTrue("the key is on the screen", key.getHeight() > 0);
            key.performClick();
        }
        Thread.sleep(300); // the entry is checked a moment after its last digit
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String hint(PrivateContactInputPasswordActivity screen) {
        return ((TextView) screen.findViewById(R.id.input_password_first_label)).getText().toString();
    }

    @Test
    public void newPasswordTypedTwiceUnlocks() throws Exception {
        PrivateContactInputPasswordActivity screen = open(0);
        type(screen, "1357");
        assertEquals(1, screen.step);
        type(screen, "1358");
        assertEquals("a wrong confirmation starts again", 0, screen.step);
        assertEquals(screen.getString(R.string.private_contact_input_password_password_uncorrect_reinput), hint(screen));

        type(screen, "1357");
        type(screen, "1357");
        assertTrue(screen.isFinishing());
        assertTrue(PrivatePasswordUtil.verifyLockCode("#1357"));
        Intent unlocked = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateContactActivity.class.getName(), unlocked.getComponent().getClassName());
        assertTrue(unlocked.getBooleanExtra("unlocked", false));
    }

    @Test
    public void unlockTakesOnlyThePassword() throws Exception {
        PrivatePasswordUtil.savePassword("2468");
        PrivateContactInputPasswordActivity screen = open(1);
        type(screen, "2460");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.private_contact_input_password_password_uncorrect), hint(screen));

        screen.getWindow().getDecorView().findViewWithTag("1").performClick();
        screen.getWindow().getDecorView().findViewWithTag("del").performClick();
        type(screen, "2468");
        assertTrue(screen.isFinishing());
        assertEquals(PrivateContactActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeAsksForTheOldPasswordFirst() throws Exception {
        PrivatePasswordUtil.savePassword("1111");
        PrivateContactInputPasswordActivity screen = open(2);
        type(screen, "2222");
        assertEquals("a wrong old password is refused", 2, screen.step);
        type(screen, "1111");
        type(screen, "3333");
        type(screen, "3333");
        assertTrue(screen.isFinishing());
        assertTrue(PrivatePasswordUtil.verifyLockCode("#3333"));
    }

    @Test
    public void screenClosesWhenTheAppIsHidden() {
        PrivateContactInputPasswordActivity screen = open(1);
        screen.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(screen.isFinishing());
    }

    private void waitUntilFinishing(android.app.Activity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20); // saved in the background
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void questionIsChosenAndAnsweredWithTheNewPassword() throws Exception {
        PrivateContactSecurityActivity screen = Robolectric.buildActivity(PrivateContactSecurityActivity.class,
                new Intent().putExtra("security_type", 0).putExtra("password_value", "1357")).setup().get();
        assertFalse(screen.answerInput.isEnabled());
        screen.findViewById(R.id.security_question).performClick();
        screen.questionPopup.getContentView().findViewById(R.id.second_question).performClick();
        assertEquals(screen.getString(R.string.private_contact_security_question_number_2), screen.questionText.getText().toString());
        assertTrue(screen.answerInput.isEnabled());

        screen.answerInput.setText("blue");
        screen.findViewById(R.id.security_sure_button).performClick();
        waitUntilFinishing(screen);
        assertTrue(screen.isFinishing());
        assertTrue(PrivatePasswordUtil.verifyLockCode("#1357"));
        assertEquals(1, PrivatePasswordUtil.getQuestionNumber());
        assertEquals(PrivateContactActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsSetAnewAfterTheRightAnswer() {
        PrivatePasswordUtil.saveQuestionPassword("1357", 2, "blue");
        PrivateContactSecurityActivity screen = Robolectric.buildActivity(PrivateContactSecurityActivity.class,
                new Intent().putExtra("security_type", 2)).setup().get();
        assertEquals(screen.getString(R.string.private_contact_security_question_number_3), screen.questionText.getText().toString());

        screen.answerInput.setText("red");
        screen.findViewById(R.id.security_sure_button).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.private_contact_security_answer_is_uncorrect), screen.hintText.getText().toString());

        screen.answerInput.setText("blue");
        screen.findViewById(R.id.security_sure_button).performClick();
        assertTrue(screen.isFinishing());
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateContactInputPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(0, reset.getIntExtra("input_type", -1));
    }

    @Test
    public void privateContactsOpenOnlyUnlocked() {
        PrivateContactActivity first = Robolectric.buildActivity(PrivateContactActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals("no password yet: the guide", PrivateContactGuideActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        PrivatePasswordUtil.savePassword("2468");
        PrivateContactActivity locked = Robolectric.buildActivity(PrivateContactActivity.class).setup().get();
        Intent unlock = shadowOf(locked).getNextStartedActivity();
        assertEquals(PrivateContactInputPasswordActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(1, unlock.getIntExtra("input_type", -1));

        PrivateContactActivity open = Robolectric.buildActivity(PrivateContactActivity.class,
                new Intent().putExtra("unlocked", true)).setup().get();
        assertFalse(open.isFinishing());
        open.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.isFinishing());
    }
}
