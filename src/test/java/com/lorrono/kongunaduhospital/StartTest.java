/*
 * Tests the app's first screens. After its delay the splash opens the introduction or the login
 * page, depending on the stored login status. The introduction's help and skip links open the help
 * videos and the login page. The network screen's retry returns to the screen named in its extra.
 * The help buttons open video intents.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrono.kongunaduhospital.patient.Introduction;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.PatientHelpVideo;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: splash, introduction, the network screen and the help videos. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    private Activity splashThenNext() {
        SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Until the main looper advances, the splash has started nothing.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Three seconds of looper time run the splash's delayed switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void splashWithNothingStoredOpensIntroduction() {
        assertEquals(Introduction.class, splashThenNext().getClass());
    }

    @Test
    public void splashWithALoginStoredOpensLoginPage() {
        // commit writes synchronously, so the splash reads the stored status when it decides.
        KongunadHospitalApp.editor.putString("LoginStatus", "Patient").commit();
        // LoginPage itself forwards a stored login to its home screen.
        Activity login = splashThenNext();
        assertEquals(LoginPage.class, login.getClass());
        assertEquals(PatientHomePage.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introductionSkipOpensLoginAndHelpOpensTheVideos() {
        Introduction intro = launch(Introduction.class);
        click(intro, R.id.textView_help);
        assertEquals(PatientHelpVideo.class, next(intro).getClass());
        click(intro, R.id.textViewSkip);
        assertEquals(LoginPage.class, next(intro).getClass());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void tryAgainReturnsToTheScreenThatWasOffline() {
        // A from_activity of 2 must lead back to PatientHomePage.
        NetworkActivity network = launch(NetworkActivity.class, new Intent().putExtra("from_activity", 2));
        click(network, R.id.buttonTryAgain);
        assertEquals(PatientHomePage.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpVideoButtonsOpenTheirVideos() {
        PatientHelpVideo help = launch(PatientHelpVideo.class);
        click(help, R.id.buttonhelp1);
        // Each help button starts a view intent whose data is its video's vnd.youtube URI.
        assertEquals("vnd.youtube:jnM6w3cWKkk", shadowOf(help).getNextStartedActivity().getDataString());
        click(help, R.id.buttonhelp2);
        assertEquals("vnd.youtube:aZA0jOrS6w8", shadowOf(help).getNextStartedActivity().getDataString());
    }
}
