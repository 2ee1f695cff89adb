/*
 * Helpers shared by the report tests: fromHome logs a patient in, launches the home page and taps
 * a tile, while rows and openRow read and tap list rows through the list's adapter, each returning
 * the screen that next() reports.
 */
package com.lorrono.kongunaduhospital.reports;

import android.app.Activity;
import android.widget.ListView;

import com.lorrono.kongunaduhospital.AppHarness;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;

import java.util.ArrayList;
import java.util.List;

/** What the report screens' tests share: opening a screen from the patient's home page and reading or tapping list rows. */
abstract class PatientScreens extends AppHarness {

    Activity fromHome(String mrNo, String name, int tile) {
        patientSession(mrNo, name);
        PatientHomePage home = launch(PatientHomePage.class);
        click(home, tile);
        return next(home);
    }

    /** Each row's texts, as the list's adapter shows them. */
    static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> out = new ArrayList<>();
        // A list with no adapter gives an empty result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row, whose texts are joined with single
            // spaces, such as "1 BIOCHEMISTRY HbA1c".
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Taps row n and returns the screen that opens. */
    Activity openRow(Activity screen, int listId, int n) {
        ListView list = screen.findViewById(listId);
        // The row's position is also passed as its id, so a listener reading either gets n.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        settle();
        return next(screen);
    }
}
