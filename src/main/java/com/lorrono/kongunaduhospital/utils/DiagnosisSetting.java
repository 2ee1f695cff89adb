/*
 * Shows a pop-up dialog with two messages previously saved in the app's shared preferences. All
 * the work happens in the constructor: it inflates a layout, pads it relative to the screen size,
 * sets up a transparent, untitled and cancelable dialog, fills two text views from the stored
 * strings, wires the close icon to dismiss, and shows the dialog at once. Creating an instance is
 * therefore enough to display it, and each new instance opens another dialog.
 */
package com.lorrono.kongunaduhospital.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

import java.util.Objects;

public class DiagnosisSetting {
    private final Activity mActivity;
    private final Dialog settingsDialog;

    public DiagnosisSetting(Activity activity) {
        this.mActivity = activity;
        // The details container is passed only as the inflation root so the inflated layout gets
        // suitable layout parameters; with attachToRoot set to false the view is not added to it.
        LinearLayout parentView = activity.findViewById(R.id.details);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.diagonsis_setting, parentView, false);
        LinearLayout layout = view.findViewById(R.id.content);
        // Padding is one fifteenth of the display size on each side: a 1080 by 1920 screen gives
        // 72 px left and right and 128 px top and bottom, and integer division drops any
        // remainder.
        layout.setPadding(activity.getWindowManager().getDefaultDisplay()
                        .getWidth() / 15,
                activity.getWindowManager().getDefaultDisplay().getHeight() / 15,
                activity.getWindowManager().getDefaultDisplay().getWidth() / 15,
                activity.getWindowManager().getDefaultDisplay().getHeight() / 15);
        this.settingsDialog = new Dialog(activity);
        this.settingsDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Android requires requestWindowFeature before any content is set, so this call must stay
        // ahead of setContentView.
        this.settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.settingsDialog.setContentView(view);
        // Width fills the screen and height wraps the content; this is applied after the content
        // is set.
        Objects.requireNonNull(this.settingsDialog.getWindow())
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        this.settingsDialog.setCanceledOnTouchOutside(true);
        this.settingsDialog.setCancelable(true);

        // Missing keys fall back to an empty string, so the text views show blank text instead of
        // failing.
        String Message = KongunadHospitalApp.sharedPreferences.getString("Message","");
        String Message2 = KongunadHospitalApp.sharedPreferences.getString("Message2","");

        // These lookups go through the dialog, which works only because setContentView has already
        // run.
        TextView textviewcontent = this.settingsDialog.findViewById(R.id.textView_content);
        textviewcontent.setText(Message);
        TextView textview = this.settingsDialog.findViewById(R.id.textView_two);
        textview.setText(Message2);

        ImageView close = this.settingsDialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            settingsDialog.dismiss();
            }
        });

        this.settingsDialog.show();
    }
}
