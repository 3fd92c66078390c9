/*
 * Shows a dialog that asks the user to rate the app. The positive button opens the app's store
 * page. The negative button either closes the dialog or ends the whole process, chosen by the
 * label set in the constructor. getDialogue shows it at random, while displayDialogue shows it
 * every time.
 */
package com.lanvotor.converter.FileUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.converter.R;

import java.util.Random;

/**
 * Builds the rate-the-app dialog; the negative button's label and action follow
 * FileOperationActivity.rateus as it was when the dialog was constructed.
 */
public class RatingDialogue {
    Activity activity;
    /**
     * These two values are not read anywhere in this class.
     */
    int cancle=1, rate=2;
    String strbtname;

    public RatingDialogue(Activity activity) {
        this.activity = activity;

        // The label is fixed here, and the click handler acts on the label.
        if (FileOperationActivity.rateus) {
            strbtname = "Cancle";
        } else {
            strbtname = "Exit";
        }


    }

    /**
     * Grows the image from 1× to 1.2× around its centre over 600 ms, then the shrink part starts
     * at 600 ms and reverses without end, so the icon keeps pulsing.
     */
    public void popintAnimation(ImageView imageView) {
        ScaleAnimation grow = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(600);

        ScaleAnimation shrink = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(600);
        shrink.setStartOffset(600);
        shrink.setRepeatMode(Animation.REVERSE);
        shrink.setRepeatCount(Animation.INFINITE);

        AnimationSet growAndShrink = new AnimationSet(true);
        growAndShrink.setInterpolator(new LinearInterpolator());
        growAndShrink.addAnimation(grow);
        growAndShrink.addAnimation(shrink);
        imageView.startAnimation(growAndShrink);
    }

    public void getDialogue() {

        Random r = new Random();
        // nextInt(2) + 1 gives 1 or 2, and the dialog appears only on 2, so about half of the
        // calls show it.
        int choice = r.nextInt(2) + 1;
        Log.e("random number", choice + "");
        if (choice == 2) {
            displayDialogue();
        }
    }

    public void displayDialogue() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptsView = inflater.inflate(R.layout.screen_rateing, null);
        promptsView.setClickable(true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.rateus);
        alertDialogBuilder.setView(promptsView);
        TextView title1 = (TextView) promptsView.findViewById(R.id.title1);
        title1.setText("Love " + activity.getResources().getString(R.string.app_name) + "?");
        // Cancelable, so a tap outside or the back key closes the dialog without changing rateus.
        alertDialogBuilder.setCancelable(true)
                .setPositiveButton("Rate 5 Star",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Builds the store page address from this app's package name.
                                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                activity.startActivity(i);
                                FileOperationActivity.rateus=false;
                               dialog.dismiss();

                            }
                        })
                .setNegativeButton(strbtname,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The action is chosen by comparing the label fixed in the
                                // constructor, so changing either string alone breaks the match.
                                if (strbtname.equals("Cancle")) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                    FileOperationActivity.rateus=false;
                                } else {
                                    dialog.dismiss();
                                    dialog.cancel();
                                    // Ends the whole process at once, not just this screen.
                                    System.exit(0);
                                }

                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The window exists only once the dialog has been created, so the animation is set after
        // create() and before show().
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
        // The dialog's buttons exist only after show(), so their colours can be set only at this
        // point.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.gray));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.backrate));
    }
    }
