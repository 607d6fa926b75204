/*
 * Uses the same button-driven playback scheme, with one shared MediaPlayer field, on a tab that
 * can also show or hide translation text. The but_ara_eng chain plays four clips in order, but_ara
 * plays R.raw.ayathukursi_com once, and but_rep replays that clip as many times as the picker
 * says. Each of these ends in stopPlayer, which releases the player, clears the keep-screen-on
 * flag and restores the mode controls. clickt1 and srink1 toggle the same group of translation
 * views in opposite directions. Pause, play, stop and the lifecycle callbacks act on whichever
 * player is current.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class FragmentTab2 extends Fragment {

    private static final String TAG = "FragmentTab2";
    /**
     * Current player, or null when idle. The mode buttons check it to decide whether to build a
     * new chain or resume, and completion listeners replace it as a chain moves on.
     */
    MediaPlayer player;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab2_fragment, container, false);
        LinearLayout dhikr= view.findViewById(R.id.dickrtrasbihlite);

        final NumberPicker np=view.findViewById(R.id.numberPicker);
        np.setMinValue(1);
        // The picker sets the repeat count for but_rep. The minimum of 1 keeps val-1 from going
        // negative.
        np.setMaxValue(100);

        final ScrollView scroll2=view.findViewById(R.id.scroll2);
        final TextView showTranslation= view.findViewById(R.id.clickt1);

        showTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Show and hide are mirror images: clickt1 hides itself and reveals transl2,
                // translit2, srink1, btrans1 and btrans2, and srink1 undoes exactly that set. A
                // view added to one list needs adding to the other as well.
                showTranslation.setVisibility(View.GONE);
                view.findViewById(R.id.transl2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.translit2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.srink1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans2).setVisibility(View.VISIBLE);
                // Scrolls to the top after the views appear, so the newly shown text starts in
                // view.
                scroll2.smoothScrollTo(0,0);
            }
        });

        final TextView hideTranslation= view.findViewById(R.id.srink1);
        hideTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Reverses the show handler and brings clickt1 back, so the toggle can be used
                // again.
                hideTranslation.setVisibility(View.GONE);
                view.findViewById(R.id.transl2).setVisibility(View.GONE);
                view.findViewById(R.id.translit2).setVisibility(View.GONE);
                view.findViewById(R.id.clickt1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans1).setVisibility(View.GONE);
                view.findViewById(R.id.btrans2).setVisibility(View.GONE);
            }
        });

        dhikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Opens a store listing page through an ACTION_VIEW intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.dhikrtasbihlite"));
                startActivity(intent);
            }
        });

        TextView buttonAraEng = view.findViewById(R.id.but_ara_eng);
        buttonAraEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Hides every other mode control, including the picker row, so only pause and stop
                // are reachable during this chain.
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null){

                    // Chain of four clips: R.raw.bismillah_arab, bismillah_eng, ayathul_arab,
                    // ayathul_eng. Each one is created in the previous clip's completion listener
                    // after that clip is released.
                    player = MediaPlayer.create(getActivity(), R.raw.bismillah_arab);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            // Reassigning the field at every step keeps pause, play and stop
                            // pointed at the clip now playing.
                            player = MediaPlayer.create(getActivity(), R.raw.bismillah_eng);
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    player = MediaPlayer.create(getActivity(), R.raw.ayathul_arab);
                                    player.start();
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                            player = MediaPlayer.create(getActivity(), R.raw.ayathul_eng);
                                            player.start();
                                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    // After the fourth clip, stopPlayer releases it and
                                                    // shows the mode buttons again.
                                                    stopPlayer();
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        }
                    });
                }
                // Also runs when a chain already exists, so a repeat click resumes it at its
                // current clip.
                player.start();
            }
        });

        TextView buttonAra = view.findViewById(R.id.but_ara);
        buttonAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null){

                    // Single play of R.raw.ayathukursi_com, and its completion goes straight to
                    // stopPlayer.
                    player = MediaPlayer.create(getActivity(), R.raw.ayathukursi_com);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayer();
                        }
                    });
                }
                player.start();
            }
        });

        final TextView buttonRep = view.findViewById(R.id.but_rep);
        buttonRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // lin_for_numpic stays visible in this mode, so the running count written to the
                // picker can be seen.
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null) {
                    // Example: a value of 4 gives 4 plays (count 0 to 3). A value of 1 gives
                    // one play and leaves the picker unchanged.
                    final int val = np.getValue();

                    // single-element array so the listener can update the counter
                    final int[] count = {0};
                    player = MediaPlayer.create(getActivity(), R.raw.ayathukursi_com);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            if (count[0] < val-1) {
                                // Rewinds and restarts the same player instead of creating a new
                                // one.
                                mp.seekTo(0);
                                mp.start();
                                count[0]++;
                                // For example, with a value of 4 the completions set the picker to
                                // 2, 3 and 4. The fourth completion finds count 3, which is not
                                // less than 3, and stops.
                                np.setValue(count[0]+1);
                            } else {
                                stopPlayer();
                                // The picker is set to count+1 only when at least one replay
                                // occurred.
                                if(count[0]+1!=1)
                                    np.setValue(count[0]+1);
                            }
                        }
                    });
                }
                player.start();

            }
        });

        final Button buttonPause=view.findViewById(R.id.but_pause);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The player is kept after pausing, so but_play can resume it. With no player, a
                // toast asks for a mode instead.
                if(player!=null) {
                    player.pause();

                    view.findViewById(R.id.but_play).setVisibility(View.VISIBLE);
                    buttonPause.setVisibility(View.GONE);
                    Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
                else
                    Toast.makeText(getActivity(),"Select a Method to Play.",Toast.LENGTH_SHORT).show();
            }
        });

        Button stop=view.findViewById(R.id.but_stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // Puts the buttons back in the idle layout even when no player exists. In that
                // case stopPlayer returns without touching the views.
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                buttonPause.setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
                stopPlayer();

            }
        });

        final Button buttonPlay=view.findViewById(R.id.but_play);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Ignored without a player. Otherwise playback resumes and the screen is kept
                // awake again.
                if(player!=null){
                    buttonPlay.setVisibility(View.GONE);
                    buttonPause.setVisibility(View.VISIBLE);
                    player.start();
                    Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }

            }
        });


        return view;

    }

    /**
     * Common end point for all three modes and for stop. The null check lets it be called when
     * nothing is loaded.
     */
    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // requireNonNull throws if the fragment's view is gone when a completion arrives.
            Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only, so the chain and its listeners stay in place for a later resume.
        if(player!=null) {
            player.pause();
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(player!=null) {
            player.pause();
            // Shows play instead of pause, so the buttons match the paused player.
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
            player=null;
        }
    }
}
