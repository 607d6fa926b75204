/*
 * Shows a tab of text lines in three groups (nas, ihklas, falaq), each with _a, _e and _tr text
 * views filled from string resources, and plays a bundled audio recording with play, pause, stop
 * and repeat controls. The _e and _tr lines and the btrans views are shown and hidden together by
 * two toggle views, clickt2 and srink2, which swap places with each other. All audio goes through
 * one shared MediaPlayer field: a start button builds it only when it is null, stopPlayer releases
 * it and sets it back to null, and each control checks for null to tell whether a session exists.
 * While audio plays the window keeps the screen on, and the pause, stop and lifecycle paths clear
 * that flag again. onPause and onStop only pause the player, while onDestroy releases it.
 */
package com.cytelio.allprotectiondua;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class FragmentTab4 extends Fragment{
    private static final String TAG = "FragmentTab4";
    /**
     * The one player shared by every listener and lifecycle method. Null means no recording is
     * loaded, and that decides whether a start button builds a new player or just resumes the
     * current one.
     */
    MediaPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View root = inflater.inflate(R.layout.tab4_fragment,container,false);
        // Each text view takes its text from the string resource with the same name as its id. The
        // _a lines set here have no visibility changes anywhere in this class.
        final TextView  nas_a1 = root.findViewById(R.id.nas_a1);
        nas_a1.setText(R.string.nas_a1);
        final TextView  nas_a2 = root.findViewById(R.id.nas_a2);
        nas_a2.setText(R.string.nas_a2);
        final TextView  nas_a3 = root.findViewById(R.id.nas_a3);
        nas_a3.setText(R.string.nas_a3);
        final TextView  nas_a4 = root.findViewById(R.id.nas_a4);
        nas_a4.setText(R.string.nas_a4);
        final TextView  nas_a5 = root.findViewById(R.id.nas_a5);
        nas_a5.setText(R.string.nas_a5);
        final TextView  nas_a6 = root.findViewById(R.id.nas_a6);
        nas_a6.setText(R.string.nas_a6);
        final TextView  ihklas_a1 = root.findViewById(R.id.ihklas_a1);
        ihklas_a1.setText(R.string.ihklas_a1);
        final TextView  ihklas_a2 = root.findViewById(R.id.ihklas_a2);
        ihklas_a2.setText(R.string.ihklas_a2);
        final TextView  ihklas_a3 = root.findViewById(R.id.ihklas_a3);
        ihklas_a3.setText(R.string.ihklas_a3);
        final TextView  ihklas_a4 = root.findViewById(R.id.ihklas_a4);
        ihklas_a4.setText(R.string.ihklas_a4);
        final TextView  falaq_a1 = root.findViewById(R.id.falaq_a1);
        falaq_a1.setText(R.string.falaq_a1);
        final TextView  falaq_a2 = root.findViewById(R.id.falaq_a2);
        falaq_a2.setText(R.string.falaq_a2);
        final TextView  falaq_a3 = root.findViewById(R.id.falaq_a3);
        falaq_a3.setText(R.string.falaq_a3);
        final TextView  falaq_a4 = root.findViewById(R.id.falaq_a4);
        falaq_a4.setText(R.string.falaq_a4);
        final TextView  falaq_a5 = root.findViewById(R.id.falaq_a5);
        falaq_a5.setText(R.string.falaq_a5);

        // The _e lines below start with whatever visibility the layout gives them and are changed
        // only by the two toggle handlers.
        final TextView  nas_e1 = root.findViewById(R.id.nas_e1);
        nas_e1.setText(R.string.nas_e1);
        final TextView  nas_e2 = root.findViewById(R.id.nas_e2);
        nas_e2.setText(R.string.nas_e2);
        final TextView  nas_e3 = root.findViewById(R.id.nas_e3);
        nas_e3.setText(R.string.nas_e3);
        final TextView  nas_e4 = root.findViewById(R.id.nas_e4);
        nas_e4.setText(R.string.nas_e4);
        final TextView  nas_e5 = root.findViewById(R.id.nas_e5);
        nas_e5.setText(R.string.nas_e5);
        final TextView  nas_e6 = root.findViewById(R.id.nas_e6);
        nas_e6.setText(R.string.nas_e6);
        final TextView  ihklas_e1 = root.findViewById(R.id.ihklas_e1);
        ihklas_e1.setText(R.string.ihklas_e1);
        final TextView  ihklas_e2 = root.findViewById(R.id.ihklas_e2);
        ihklas_e2.setText(R.string.ihklas_e2);
        final TextView  ihklas_e3 = root.findViewById(R.id.ihklas_e3);
        ihklas_e3.setText(R.string.ihklas_e3);
        final TextView  ihklas_e4 = root.findViewById(R.id.ihklas_e4);
        ihklas_e4.setText(R.string.ihklas_e4);
        final TextView  falaq_e1 = root.findViewById(R.id.falaq_e1);
        falaq_e1.setText(R.string.falaq_e1);
        final TextView  falaq_e2 = root.findViewById(R.id.falaq_e2);
        falaq_e2.setText(R.string.falaq_e2);
        final TextView  falaq_e3 = root.findViewById(R.id.falaq_e3);
        falaq_e3.setText(R.string.falaq_e3);
        final TextView  falaq_e4 = root.findViewById(R.id.falaq_e4);
        falaq_e4.setText(R.string.falaq_e4);
        final TextView  falaq_e5 = root.findViewById(R.id.falaq_e5);
        falaq_e5.setText(R.string.falaq_e5);

        // The _tr lines follow the same rule as the _e lines and are always shown or hidden in the
        // same step.
        final TextView  nas_tr1 = root.findViewById(R.id.nas_tr1);
        nas_tr1.setText(R.string.nas_tr1);
        final TextView  nas_tr2 = root.findViewById(R.id.nas_tr2);
        nas_tr2.setText(R.string.nas_tr2);
        final TextView  nas_tr3 = root.findViewById(R.id.nas_tr3);
        nas_tr3.setText(R.string.nas_tr3);
        final TextView  nas_tr4 = root.findViewById(R.id.nas_tr4);
        nas_tr4.setText(R.string.nas_tr4);
        final TextView  nas_tr5 = root.findViewById(R.id.nas_tr5);
        nas_tr5.setText(R.string.nas_tr5);
        final TextView  nas_tr6 = root.findViewById(R.id.nas_tr6);
        nas_tr6.setText(R.string.nas_tr6);
        final TextView  ihklas_tr1 = root.findViewById(R.id.ihklas_tr1);
        ihklas_tr1.setText(R.string.ihklas_tr1);
        final TextView  ihklas_tr2 = root.findViewById(R.id.ihklas_tr2);
        ihklas_tr2.setText(R.string.ihklas_tr2);
        final TextView  ihklas_tr3 = root.findViewById(R.id.ihklas_tr3);
        ihklas_tr3.setText(R.string.ihklas_tr3);
        final TextView  ihklas_tr4 = root.findViewById(R.id.ihklas_tr4);
        ihklas_tr4.setText(R.string.ihklas_tr4);
        final TextView  falaq_tr1 = root.findViewById(R.id.falaq_tr1);
        falaq_tr1.setText(R.string.falaq_tr1);
        final TextView  falaq_tr2 = root.findViewById(R.id.falaq_tr2);
        falaq_tr2.setText(R.string.falaq_tr2);
        final TextView  falaq_tr3 = root.findViewById(R.id.falaq_tr3);
        falaq_tr3.setText(R.string.falaq_tr3);
        final TextView  falaq_tr4 = root.findViewById(R.id.falaq_tr4);
        falaq_tr4.setText(R.string.falaq_tr4);
        final TextView  falaq_tr5 = root.findViewById(R.id.falaq_tr5);
        falaq_tr5.setText(R.string.falaq_tr5);

        // The scroll view is kept so the show handler can return to the top after a large amount
        // of content becomes visible.
        final ScrollView scrollView = root.findViewById(R.id.scroll3);
        // clickt2 and srink2 work as a pair: each handler hides its own view and shows the other
        // one, so only one of them is visible at a time.
        final TextView showTranslation=root.findViewById(R.id.clickt2);
        showTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself first, then makes all 30 _e and _tr views (8 ihklas, 12 nas, 10
                // falaq) and the six btrans views visible, and reveals srink2 so the same lines
                // can be hidden again.
                showTranslation.setVisibility(View.GONE);
                ihklas_e1.setVisibility(View.VISIBLE);
                ihklas_e2.setVisibility(View.VISIBLE);
                ihklas_e3.setVisibility(View.VISIBLE);
                ihklas_e4.setVisibility(View.VISIBLE);
                ihklas_tr1.setVisibility(View.VISIBLE);
                ihklas_tr2.setVisibility(View.VISIBLE);
                ihklas_tr3.setVisibility(View.VISIBLE);
                ihklas_tr4.setVisibility(View.VISIBLE);
                nas_e1.setVisibility(View.VISIBLE);
                nas_e2.setVisibility(View.VISIBLE);
                nas_e3.setVisibility(View.VISIBLE);
                nas_e4.setVisibility(View.VISIBLE);
                nas_e5.setVisibility(View.VISIBLE);
                nas_e6.setVisibility(View.VISIBLE);
                nas_tr1.setVisibility(View.VISIBLE);
                nas_tr2.setVisibility(View.VISIBLE);
                nas_tr3.setVisibility(View.VISIBLE);
                nas_tr4.setVisibility(View.VISIBLE);
                nas_tr5.setVisibility(View.VISIBLE);
                nas_tr6.setVisibility(View.VISIBLE);
                falaq_e1.setVisibility(View.VISIBLE);
                falaq_e2.setVisibility(View.VISIBLE);
                falaq_e3.setVisibility(View.VISIBLE);
                falaq_e4.setVisibility(View.VISIBLE);
                falaq_e5.setVisibility(View.VISIBLE);
                falaq_tr1.setVisibility(View.VISIBLE);
                falaq_tr2.setVisibility(View.VISIBLE);
                falaq_tr3.setVisibility(View.VISIBLE);
                falaq_tr4.setVisibility(View.VISIBLE);
                falaq_tr5.setVisibility(View.VISIBLE);
                root.findViewById(R.id.srink2).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans1).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans2).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans11).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans21).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans12).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans22).setVisibility(View.VISIBLE);
                // Scrolls back to the top once the lines are shown.
                scrollView.smoothScrollTo(0,0);
            }
        });




        // The range of 1 to 100 sets how many times repeat mode plays the recording. The value is
        // read only when repeat mode builds a new player, so moving the picker during a run does
        // not change that run.
        final NumberPicker numberPicker = root.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(100);

        final TextView hideTranslation=root.findViewById(R.id.srink2);
        hideTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the show handler by setting the same 30 lines and six btrans views to
                // GONE, so they take no space, and by bringing back clickt2. It does not scroll.
                hideTranslation.setVisibility(View.GONE);
                ihklas_e1.setVisibility(View.GONE);
                ihklas_e2.setVisibility(View.GONE);
                ihklas_e3.setVisibility(View.GONE);
                ihklas_e4.setVisibility(View.GONE);
                ihklas_tr1.setVisibility(View.GONE);
                ihklas_tr2.setVisibility(View.GONE);
                ihklas_tr3.setVisibility(View.GONE);
                ihklas_tr4.setVisibility(View.GONE);
                nas_e1.setVisibility(View.GONE);
                nas_e2.setVisibility(View.GONE);
                nas_e3.setVisibility(View.GONE);
                nas_e4.setVisibility(View.GONE);
                nas_e5.setVisibility(View.GONE);
                nas_e6.setVisibility(View.GONE);
                nas_tr1.setVisibility(View.GONE);
                nas_tr2.setVisibility(View.GONE);
                nas_tr3.setVisibility(View.GONE);
                nas_tr4.setVisibility(View.GONE);
                nas_tr5.setVisibility(View.GONE);
                nas_tr6.setVisibility(View.GONE);
                falaq_e1.setVisibility(View.GONE);
                falaq_e2.setVisibility(View.GONE);
                falaq_e3.setVisibility(View.GONE);
                falaq_e4.setVisibility(View.GONE);
                falaq_e5.setVisibility(View.GONE);
                falaq_tr1.setVisibility(View.GONE);
                falaq_tr2.setVisibility(View.GONE);
                falaq_tr3.setVisibility(View.GONE);
                falaq_tr4.setVisibility(View.GONE);
                falaq_tr5.setVisibility(View.GONE);
                root.findViewById(R.id.clickt2).setVisibility(View.VISIBLE);
                root.findViewById(R.id.btrans1).setVisibility(View.GONE);
                root.findViewById(R.id.btrans2).setVisibility(View.GONE);
                root.findViewById(R.id.btrans11).setVisibility(View.GONE);
                root.findViewById(R.id.btrans21).setVisibility(View.GONE);
                root.findViewById(R.id.btrans12).setVisibility(View.GONE);
                root.findViewById(R.id.btrans22).setVisibility(View.GONE);

            }
        });

        final TextView buttonAraEng = root.findViewById(R.id.but_ara_eng);
        buttonAraEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a mode hides the other start buttons and the picker row and shows
                // pause. stopPlayer and the stop button later restore them.
                root.findViewById(R.id.but_rep).setVisibility(View.GONE);
                root.findViewById(R.id.but_play).setVisibility(View.GONE);
                root.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                root.findViewById(R.id.but_ara).setVisibility(View.GONE);
                root.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);

                // requireNonNull throws NullPointerException if the fragment has no activity when
                // the click arrives.
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // A player is built only when none exists. If one is already present, for example
                // a paused one, the start call below resumes it with its own recording and
                // listener.
                if (player == null) {

                    // MediaPlayer.create prepares the resource synchronously, so start can be
                    // called directly afterwards.
                    player= MediaPlayer.create(getActivity(), R.raw.ikhlas_falaq_naswithenglish);

                    // When playback ends on its own, stopPlayer releases the player and restores
                    // the start buttons, so the next press builds a fresh player from the
                    // beginning.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayer();
                        }
                    });
                }
                player.start();
            }
        });

        final TextView buttonAra = root.findViewById(R.id.but_ara);
        buttonAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same flow as the bilingual button but loads the other recording, and
                // hides but_ara_eng instead of itself.
                root.findViewById(R.id.but_rep).setVisibility(View.GONE);
                root.findViewById(R.id.but_play).setVisibility(View.GONE);
                root.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                root.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                root.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);

                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (player == null) {

                    player= MediaPlayer.create(getActivity(), R.raw.ikhlas_falaq_nas);

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayer();
                        }
                    });
                }
                player.start();
            }
        });

        final TextView buttonRep = root.findViewById(R.id.but_rep);
        buttonRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other two start buttons, this one leaves lin_for_numpic visible, so
                // the picker stays on screen and shows the progress that the completion listener
                // writes into it.
                root.findViewById(R.id.but_ara).setVisibility(View.GONE);
                root.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                root.findViewById(R.id.but_play).setVisibility(View.GONE);
                root.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (player == null) {
                    // val and count are captured when the player is built. count is a one-element
                    // array because the anonymous listener can only capture effectively final
                    // locals but still has to change the count.
                    final int val = numberPicker.getValue();
                    final int[] count = {0};
                    player =  MediaPlayer.create(getActivity(), R.raw.ikhlas_falaq_nas);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Replays continue while count < val-1, so the recording is heard
                            // val times. For example, with val 3 the first completion replays it
                            // (count 1, picker shows 2), the second replays it again (count 2,
                            // picker shows 3), and the third stops and leaves the picker on 3.
                            // With val 1 it stops after the first play.
                            if (count[0] < val-1) {
                                // seekTo(0) rewinds the finished player, so it plays again without
                                // calling create a second time.
                                mp.seekTo(0);
                                mp.start();
                                count[0] = count[0] + 1;
                                numberPicker.setValue(count[0] + 1);
                            }else {
                                // stopPlayer releases the player and brings back the start
                                // buttons. The picker is written after it, because setting the
                                // picker value does not depend on the player.
                                stopPlayer();
                                if(count[0] + 1 !=  1){
                                    numberPicker.setValue(count[0] + 1);}
                            }
                        }
                    });

                }
                // For a new player this starts the first play. For an existing paused one it
                // resumes playback, and the count stored in that player's listener carries on.
                player.start();
            }
        });

        final Button buttonPause = root.findViewById(R.id.but_pause);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means nothing has been started or stopPlayer has already released the
                // player, so a toast asks the user to choose a mode instead of touching a missing
                // player.
                if(player == null){Toast.makeText(getActivity(), "Select a Method to Play.",Toast.LENGTH_SHORT ).show();}else {
                    // Pausing keeps the player and its position. but_play replaces pause on screen
                    // and resumes playback by calling start.
                    player.pause();
                    root.findViewById(R.id.but_play).setVisibility(View.VISIBLE);
                    buttonPause.setVisibility(View.GONE);
                    Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        final Button buttonStop = root.findViewById(R.id.but_stop);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the idle controls directly, and does not rely only on stopPlayer,
                // because stopPlayer changes nothing when player is already null. Pause is shown
                // again so it is ready for the next session.
                root.findViewById(R.id.but_play).setVisibility(View.GONE);
                buttonPause.setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
                stopPlayer();
            }
        });



        // Opens the address in whichever app handles ACTION_VIEW for it. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        final LinearLayout dhikr = root.findViewById(R.id.dhikrtasbihlite1);
        dhikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dhikrtasbihlite"));
                startActivity(browse);
            }
        });

        final Button buttonPlay = root.findViewById(R.id.but_play);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no player exists, so this button only resumes a paused
                // session.
                if(player != null) {
                    buttonPlay.setVisibility(View.GONE);
                    buttonPause.setVisibility(View.VISIBLE);
                    player.start();
                    Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        return root;
    }
    /**
     * Releases the native player resources and sets the field to null, which marks that no session
     * exists. It then clears keep-screen-on and shows the start buttons and picker row again. When
     * player is already null it does nothing, so calling it twice is harmless.
     */
    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
           }
    }
    @Override
    public void onStop() {
        // The player is paused, not released, so the user can resume with but_play after
        // returning. The button swap is done in onPause, which the lifecycle runs before onStop.
        super.onStop();
        if (player != null) {
            player.pause();
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    @Override
    public void onPause(){
        // Besides pausing, this swaps pause for play, so the controls match the paused player when
        // the tab is shown again. Without the swap, a press on pause after returning would pause
        // an already paused player and the resume button would stay hidden.
        super.onPause();
        if (player!=null) {
            player.pause();
            Objects.requireNonNull(getView()).findViewById(R.id.but_pause).setVisibility(View.GONE);
            getView().findViewById(R.id.but_play).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * The tab is gone for good, so its player is released; onStop and onPause only pause it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player!=null) {
            player.release();
            // Setting the field to null after release means any later check of the field sees no
            // session, rather than finding a released player.
            player=null;
        }
    }
}
