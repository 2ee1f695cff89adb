/*
 * Tests start from a patient session written into the preferences rather than from the login
 * screens. They launch PatientHomePage and check which screen each control starts by reading the
 * next started Intent. Menu entries are chosen by calling the popup's click listener with the item
 * whose title matches. The profile switch and the logout are then driven through their dialogs.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.DischargeSummary;
import com.lorrono.kongunaduhospital.patient.Doctors_Availability;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientBookAnApptmnt;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReport;
import com.lorrono.kongunaduhospital.patient.PatientTestAnalysis_List;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.ViewPrescription;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** PatientHomePage, MyProfile and the shared option menu (SWITCH PROFILE, LOGOUT), for a logged-in patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest extends AppHarness {

    /** The home screen with the what's-new message already seen. */
    private PatientHomePage home() {
        // alert_flag lives in the separate alert store written through editorAlert, so
        // patientSession does not set it and it is written here.
        KongunadHospitalApp.editorAlert.putInt("alert_flag", 1).commit();
        return launch(PatientHomePage.class);
    }

    private void menu(Activity screen, String title) {
        click(screen, R.id.img_menuicon);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Every item with a matching title is clicked. A title that matches no item does nothing,
        // and the test then fails only on its later assertions.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        settle();
    }

    private static String opened(Activity from) {
        // Compares the class name without starting the screen. It also consumes the started
        // Intent, so each call sees only what was started since the last one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void whatsNewShowsOnceAndEveryTileOpensItsScreen() {
        patientSession("1001/24", "Ravi Kumar");
        PatientHomePage first = launch(PatientHomePage.class);
        // After OK on the first launch, a second launch shows no dialog at all.
        assertTrue(alertMessage().startsWith("Whats New!"));
        press("OK");
        PatientHomePage home = launch(PatientHomePage.class);
        assertNull(dialog());
        assertTrue(texts(home).contains("Ravi Kumar"));
        Object[][] tiles = {
                {R.id.LayoutReport, PatientReport.class}, {R.id.LayoutPrescription, ViewPrescription.class},
                {R.id.LayoutAppointment, PatientBookAnApptmnt.class}, {R.id.LayourReachUs, Doctors_Availability.class},
                {R.id.LayoutFeedback, Feedback.class}, {R.id.LayoutSummary, DischargeSummary.class},
                {R.id.LayoutTestAnalysis, PatientTestAnalysis_List.class}, {R.id.LayoutCallUs, CallUs.class},
                {R.id.img_notification, Notification_List.class}};
        // Because opened consumes each started Intent, every tile is checked against its own
        // screen, not one left over from an earlier tile.
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), opened(home));
        }
        // After all the tiles, R_Flag holds "0" and the home screen is finishing.
        assertEquals("0", KongunadHospitalApp.sharedPreferences.getString("R_Flag", ""));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingTheNameOpensTheProfile() {
        patientSession("1002/24", "Lakshmi Devi");
        PatientHomePage home = home();
        click(home, R.id.textHeaderName);
        Activity profile = next(home);
        assertEquals(MyProfile.class, profile.getClass());
        // The profile shows the service's record for this MR number: phone, email, birth date, age
        // and address.
        assertTrue(texts(profile).containsAll(List.of("Lakshmi Devi", "1002/24", "9800000002", "lakshmi@example.com",
                "03-Jun-1985", "41", "4 Temple Street, Erode")));
        // Back from the profile starts PatientHomePage again rather than only finishing the
        // profile.
        profile.onBackPressed();
        assertEquals(PatientHomePage.class.getName(), opened(profile));
    }

    @Test
    public void switchProfileLogsInTheChosenPatient() {
        patientSession("1002/24", "Lakshmi Devi");
        ArrayList<DataList> list = new ArrayList<>();
        // Two saved logins built as DataList rows and stored as Gson JSON, the same shape a
        // phone-number login leaves under loginlist.
        for (String[] p : new String[][]{{"1002/24", "Lakshmi Devi"}, {"1003/24", "Arun Prakash"}}) {
            DataList row = new DataList();
            row.setLogin_PID(p[0]);
            row.setLogin_patient_name(p[1]);
            list.add(row);
        }
        KongunadHospitalApp.editor.putString("loginlist", new Gson().toJson(list)).commit();
        PatientHomePage home = home();
        menu(home, "SWITCH PROFILE");
        Spinner spinner = dialog().findViewById(R.id.spinner_pro_mrno);
        // The current patient, first in the list, sits at spinner position 1, so list entries are
        // offset by one and position 2 is the second saved patient.
        assertEquals(1, spinner.getSelectedItemPosition());
        // Just selecting the entry already switches MRI and UNAME, before Submit is pressed.
        spinner.setSelection(2);
        settle();
        assertEquals("1003/24", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
        assertEquals("Arun Prakash", KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
        dialog().findViewById(R.id.btnSubmit).performClick();
        settle();
        Activity switched = next(home);
        assertTrue(texts(switched).contains("Arun Prakash"));
    }

    @Test
    public void profileSwitchAsksTheFirstAddressWhenTheStoredSecondIsDown() {
        patientSession("1002/24", "Lakshmi Devi");
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        // Flag 2 together with an unreachable second address: the switch must still reach the
        // service through the first address.
        Utility.KONGU_URL_I = "http://127.0.0.1:1/mobileapp/mobileapp.asmx?op=";
        // Called directly, with null as the first argument and no screen involved, to test the
        // login request on its own.
        KongunadHospitalApp.doLoginPatientMrNo(null, "1003/24");
        settle();
        assertEquals("Arun Prakash", KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
    }

    @Test
    public void logoutClearsTheLoginAndOpensLoginPage() {
        patientSession("1001/24", "Ravi Kumar");
        // A device token is stored in the separate login store to check that logout leaves it
        // alone.
        KongunadHospitalApp.logineditor.putString("DIV_TOKEN", "token-1").commit();
        PatientHomePage home = home();
        menu(home, "LOGOUT");
        press("Ok");
        Activity login = next(home);
        assertEquals(LoginPage.class, login.getClass());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
        // Logout clears the session store but not LoginsharedPreferences, so DIV_TOKEN survives.
        assertEquals("token-1", KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", ""));
        // LoginPage stays: no login is stored to forward from.
        assertFalse(login.isFinishing());
    }
}
