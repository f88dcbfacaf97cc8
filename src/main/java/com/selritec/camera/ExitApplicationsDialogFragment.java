/*
 * Shows an exit dialog with three buttons: exit finishes the hosting activity, cancel closes only
 * the dialog, and more apps starts a view intent for a store page. After the buttons are wired,
 * the container view is turned by an animation worked out from currentRotation and its present
 * rotation, and the soft keyboard is kept hidden.
 */
package com.selritec.camera;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

public class ExitApplicationsDialogFragment extends DialogFragment {

    /**
     * Rotation in degrees that onViewCreated aims the container at; only 0, 90 and 180 start the
     * animation. Nothing in this class assigns it, so as shown the 0 case applies.
     */
    int currentRotation = 0;
    private Button cancelButton;
    private Button exitButton;
    private Button moreAppsButton;
    private View containerView;

    public static ExitApplicationsDialogFragment newInstance() {
        return new ExitApplicationsDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_applications_dialog,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.calcel_button);
        exitButton = view.findViewById(R.id.exit_button);
        moreAppsButton = view.findViewById(R.id.more_apps_button);
        containerView = view.findViewById(R.id.container_view);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity closes the screen behind the dialog, not just the dialog.
                getActivity().finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
                getActivity().startActivity(browserIntent);
            }
        });
        // The three cases aim the container at -90, 180 and 90 degrees. For example, with the
        // container at 0: 0 gives -90, 90 gives 90 + 90 = 180, and 180 gives -90 + 180 = 90.
        if(currentRotation == 0 || currentRotation == 90 || currentRotation ==180) {
            float rotation = currentRotation - 90 - containerView.getRotation();
            if(currentRotation == 90){
                rotation = 90 + currentRotation - containerView.getRotation();
            } else if(currentRotation == 180){
                rotation = -90 + currentRotation - containerView.getRotation();
            }
            // Wraps the turn into about one circle. For example, a container at -90 with
            // currentRotation 90 gives 270, which becomes -90.
            if(rotation > 181){
                rotation = rotation - 360;
            }
            else if(rotation < -181){
                rotation = rotation + 360;
            }
            // rotationBy is relative, so subtracting the present rotation above makes the view end
            // at the target angle.
            containerView.animate()
                    .rotationBy(rotation).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

        }

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }




}
