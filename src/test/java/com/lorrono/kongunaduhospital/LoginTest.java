/*
 * Each test starts at LoginPage and walks the screens a user would. Results are read from the
 * preferences the app writes and from the alerts, toasts and text it shows. A patient login passes
 * through a chooser dialog for shared phone numbers, then a confirmation alert, then
 * LoginPasswordOTP. The code typed there is the OTP value the app stored in its preferences.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.LoginPasswordOTP;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** LoginPage and LoginPasswordOTP against the stand-in: doctors, patients by MR number and by phone number. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    private static String day(int offset, String pattern) {
        // Formatted in English so month abbreviations match the home screen. For example, offset 5
        // with dd-MMM-yyyy gives the date five days from today.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    private LoginPage loginPage() {
        return launch(LoginPage.class);
    }

    /** From LoginPage, a login by MR number up to the OTP screen. */
    private Activity otpScreen(String mrNo) {
        LoginPage login = loginPage();
        type(login, R.id.editText_UsernameP, mrNo);
        click(login, R.id.button_login_patient);
        // After a valid MR number a titled confirmation alert appears, and pressing its Ok is what
        // starts the OTP screen.
        assertEquals("SUNRISE CLINIC", String.valueOf(shadowOf(dialog()).getTitle()));
        press("Ok");
        return next(login);
    }

    /** The OTP the service sent, typed as the patient reads it from the SMS. */
    private Activity enterOtp(Activity otp) {
        // The app keeps the OTP it sent under the OTP key, which is how the test knows the code
        // without an SMS.
        type(otp, R.id.editText_OTPpwd, KongunadHospitalApp.sharedPreferences.getString("OTP", ""));
        click(otp, R.id.button_login_Otp);
        return next(otp);
    }

    @Test
    public void doctorLogsInToDoctorHome() {
        LoginPage login = loginPage();
        // Tapping the doctor layout switches the form to the doctor fields before they are typed
        // into.
        click(login, R.id.layoutDoctor);
        type(login, R.id.editText_usernameD, "drmeena");
        type(login, R.id.editText_pwdD, "meena123");
        click(login, R.id.button_login_doctor);
        Activity home = next(login);
        assertEquals(DoctorHomeActivity.class, home.getClass());
        assertTrue(texts(home).contains("Dr. Meena Raj"));
        assertEquals("D01", KongunadHospitalApp.sharedPreferences.getString("DRID", ""));
        assertEquals("DIABETOLOGY", KongunadHospitalApp.sharedPreferences.getString("Department", ""));
        // The first request went to Doctor_Login on the first address, which stays chosen.
        assertEquals(1, KongunadHospitalApp.sharedPreferences.getInt("flag", 0));
        // The stored login forwards the next LoginPage to the doctor's home.
        assertEquals(DoctorHomeActivity.class.getName(), shadowOf(loginPage()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorLoginRefusesEmptyFieldsAndAWrongPassword() {
        LoginPage login = loginPage();
        click(login, R.id.layoutDoctor);
        click(login, R.id.button_login_doctor);
        // With both fields empty, both messages come in one alert, separated by a newline.
        assertEquals("Please enter the Username.\nPlease enter the Password.", alertMessage());
        type(login, R.id.editText_usernameD, "drmeena");
        type(login, R.id.editText_pwdD, "wrong");
        click(login, R.id.button_login_doctor);
        assertEquals("Please enter the Correct Username and Password", alertMessage());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
    }

    @Test
    public void patientLogsInByMrNumberThroughTheOtp() {
        Activity otp = otpScreen("1001/24");
        assertEquals(LoginPasswordOTP.class, otp.getClass());
        Activity home = enterOtp(otp);
        assertEquals(PatientHomePage.class, home.getClass());
        assertEquals("Patient", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
        // MRI keeps the MR number exactly as typed, slash included.
        assertEquals("1001/24", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
        // The what's-new alert appears on this first home launch and is dismissed before the
        // screen's text is read.
        assertTrue(alertMessage().startsWith("Whats New!"));
        press("OK");
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("Ravi Kumar"));
        assertTrue(shown.toString(), shown.contains(day(-20, "dd-MMM-yyyy")));
        // The next visit shows as date plus time: five days ahead, at 10:30 AM.
        assertTrue(shown.toString(), shown.contains(day(5, "dd-MMM-yyyy") + " 10:30 AM"));
        click(home, R.id.textView_diagonsis);
        // Tapping the diagnosis opens a dialog that lists each diagnosis line.
        List<String> diagnosis = texts(dialog().getWindow().getDecorView());
        assertTrue(diagnosis.toString(), diagnosis.contains("Type 2 diabetes mellitus"));
        assertTrue(diagnosis.toString(), diagnosis.contains("Type 2 diabetes mellitus with neuropathy"));
    }

    @Test
    public void patientLogsInByPhoneNumberChoosingOneOfTwo() {
        LoginPage login = loginPage();
        type(login, R.id.editText_UsernameP, "9800000002");
        click(login, R.id.button_login_patient);
        // A phone number shared by two patients opens a list to choose from instead of going
        // straight on.
        ListView patients = dialog().findViewById(R.id.listview_mobileno);
        assertEquals(2, patients.getAdapter().getCount());
        // Each row shows the name first and then the MR number.
        assertEquals(List.of("Arun Prakash", "1003/24"), texts(patients.getAdapter().getView(1, null, patients)));
        // Position and id 1 pick the second row.
        patients.performItemClick(patients.getAdapter().getView(1, null, patients), 1, 1);
        settle();
        press("Ok");
        Activity home = enterOtp(next(login));
        press("OK");
        assertEquals("1003/24", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
        // The whole list for the phone number, the patient not chosen included, is kept under
        // loginlist; SWITCH PROFILE reads it later.
        assertTrue(KongunadHospitalApp.sharedPreferences.getString("loginlist", "").contains("1002/24"));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("Arun Prakash"));
        // His next visit was yesterday, so none is shown.
        assertEquals("", ((TextView) home.findViewById(R.id.textView_nextDate)).getText().toString());
    }

    @Test
    public void unknownMrNumberOrPhoneNumberIsRefused() {
        LoginPage login = loginPage();
        type(login, R.id.editText_UsernameP, "9999/24");
        click(login, R.id.button_login_patient);
        // The two kinds of unknown entry are refused differently: an MR number gets an alert, a
        // phone number gets a toast.
        assertEquals("Please enter the Correct MR/Phone Number", alertMessage());
        type(login, R.id.editText_UsernameP, "9800000999");
        click(login, R.id.button_login_patient);
        assertEquals("No patient is registered with this mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
    }

    @Test
    public void wrongOtpIsRefused() {
        Activity otp = otpScreen("1002/24");
        click(otp, R.id.button_login_Otp);
        assertEquals("Please enter the OTP Number.", alertMessage());
        String right = KongunadHospitalApp.sharedPreferences.getString("OTP", "");
        // Picks a wrong guess that is sure to differ from the real OTP, so the test cannot pass by
        // chance.
        type(otp, R.id.editText_OTPpwd, right.equals("0000") ? "1111" : "0000");
        click(otp, R.id.button_login_Otp);
        assertEquals("Please enter the Correct OTP Number", alertMessage());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
    }

    @Test
    public void resendSendsAnOtpThatLogsIn() {
        Activity otp = otpScreen("1002/24");
        // Resend shows the confirmation alert again, under a different title than the first send,
        // and then opens a fresh OTP screen.
        click(otp, R.id.txt_resend);
        assertEquals("RIVERSIDE HOSPITALS", String.valueOf(shadowOf(dialog()).getTitle()));
        press("Ok");
        Activity again = next(otp);
        assertEquals(LoginPasswordOTP.class, again.getClass());
        // The resent OTP, read again from the preferences, logs in.
        assertEquals(PatientHomePage.class, enterOtp(again).getClass());
    }

    @Test
    public void inactiveAccountIsLoggedOut() {
        // For MR number 1004/24, dismissing the alert makes the home screen finish, open LoginPage
        // and clear both LoginStatus and MRI.
        Activity home = enterOtp(otpScreen("1004/24"));
        press("OK");
        assertTrue(home.isFinishing());
        assertEquals(LoginPage.class, next(home).getClass());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
    }
}
