/*
 * Tests the doctor's message screen for one admission against the fake service's "messages" table.
 * The @Before commits the preferences that choosing an admission would leave, keyed by transaction
 * id T9101, so every launch finds them already in place. Sending finishes the screen, and the test
 * follows the screen it starts to see the new row. Refresh is driven by running
 * UpdateMessageListAsync directly rather than waiting on the polling thread. Screens go through
 * DoctorScreens.launch, so each is destroyed after the test.
 */
package com.lorrono.kongunaduhospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** DoctorMessageActivity: the conversation of the chosen admission, sending, the refresh, back. */
@RunWith(RobolectricTestRunner.class)
public class DoctorMessageTest extends DoctorScreens {

    /**
     * Runs before every test, so each launch below already finds the session doctor and these
     * admission keys committed.
     */
    @Before
    public void chooseAdmission() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // What a tap on Ravi Kumar's admission in a doctor's patient list stores before DoctorViewList.
        KongunadHospitalApp.editor.putString("MRI", "1001/24").putString("Patient_id", "1001/24").putString("ipdno", "IP/24/0101")
                .putString("Trans_id", "T9101").putString("Ipd_casetypeid", "4").putString("Floor_id", "2")
                .putString("listtype", "Daily").commit();
    }

    @Test
    public void conversationShowsDoctorAndNurseRowsAndASentMessageJoinsIt() {
        DoctorMessageActivity messages = launch(DoctorMessageActivity.class);
        List<List<String>> rows = rows(messages.findViewById(R.id.listMessage));
        // Three rows are shown here, while the message table holds four entries.
        assertEquals(3, rows.size());
        // A nurse row is labelled with the sender, then room and bed in parentheses; its third
        // column joins day(-1) in dd-MMM-yyyy form, " , " and the time.
        assertEquals(Arrays.asList("Sr. Anitha (204 / 2)", "Fasting sugar is 212 mg/dL this morning.", day(-1) + " , 07:45 AM"), rows.get(0));
        assertEquals(Arrays.asList("Dr. Meena Raj", "Give Actrapid 8 units before lunch and recheck.", day(-1) + " , 08:10 AM"), rows.get(1));

        type(messages, R.id.edtmsg, "Recheck sugar at 6 PM.");
        click(messages, R.id.btnsend);
        assertEquals("Message sent successfully", ShadowToast.getTextOfLatestToast());
        // A successful send finishes this screen. next(messages) follows the started screen, whose
        // list now ends with the sent message as a fourth row.
        assertTrue(messages.isFinishing());
        rows = rows(next(messages).findViewById(R.id.listMessage));
        assertEquals(4, rows.size());
        // Only sender and text are compared, because the test does not fix the sent row's time.
        assertEquals(Arrays.asList("Dr. Meena Raj", "Recheck sugar at 6 PM."), rows.get(3).subList(0, 2));
    }

    @Test
    public void anEmptyMessageIsRefused() {
        DoctorMessageActivity messages = launch(DoctorMessageActivity.class);
        click(messages, R.id.btnsend);
        assertEquals("Please enter the message", alertMessage());
        // The message table keeps four entries, so the refused send posted nothing, and no screen
        // was started.
        assertEquals(4, service.table("messages").size());
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void refreshShowsANurseReplyAndKeepsTheListWhenNothingIsNew() {
        DoctorMessageActivity messages = launch(DoctorMessageActivity.class);
        ListView list = messages.findViewById(R.id.listMessage);
        // What the polling thread posts every 10 seconds.
        messages.new UpdateMessageListAsync().execute();
        settle();
        // assertSame shows that a refresh with no new messages keeps the same adapter object
        // rather than rebuilding the list.
        assertSame(messages.messageAdapter, list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());

        // A nurse reply for the same transaction T9101, dated Day "0", which the next refresh must
        // show as day(0) in a fourth row.
        service.table("messages").add(com.google.gson.JsonParser.parseString("{\"Transaction_ID\": \"T9101\", \"UserType\": \"NURSE\","
                + " \"Message\": \"Sugar 150 mg/dL now.\", \"Day\": \"0\", \"Time\": \"06:05 PM\", \"EntryBy\": \"Sr. Anitha\","
                + " \"Room_No\": \"204\", \"Bed_No\": \"2\"}"));
        messages.new UpdateMessageListAsync().execute();
        settle();
        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("Sr. Anitha (204 / 2)", "Sugar 150 mg/dL now.", day(0) + " , 06:05 PM"), rows.get(3));
    }

    @Test
    public void backOpensPatientDetailsOnceAndTheRefreshEndsWithTheScreen() throws InterruptedException {
        DoctorMessageActivity messages = launch(DoctorMessageActivity.class);
        // back() fails unless pressing back finishes this screen and starts exactly one other
        // screen.
        Activity details = back(messages);
        assertEquals(DoctorViewList.class, details.getClass());
        destroy(messages);
        // join waits at most five seconds for the polling thread. isAlive being false then shows
        // that destroying the screen ends the refresh loop.
        messages.thread.join(5000);
        assertFalse(messages.thread.isAlive());
    }
}
