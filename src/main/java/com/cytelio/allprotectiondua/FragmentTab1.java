/*
 * Plays audio clips from raw resources through one shared MediaPlayer field, driven by on-screen
 * buttons. Each mode button (but_ara_eng, but_ara, but_rep) hides the other mode controls, shows
 * pause and keeps the screen on. If no player exists, the mode button creates one whose completion
 * listeners chain the next clip or a replay; if one exists, the click only resumes it. stopPlayer
 * is the common end point: it releases the player, nulls the field, clears the keep-screen-on flag
 * and shows the mode controls again. Pause, play and stop act on whichever player is current,
 * while the lifecycle callbacks pause it or, on destroy, release it.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class FragmentTab1 extends Fragment {

    private static final String TAG = "FragmentTab1";
    /**
     * Current player, or null when nothing is loaded. Every mode button tests it for null to
     * choose between building a new chain and resuming the one in place. Completion listeners
     * overwrite it as a chain advances, so pause, play and stop reach the clip that is playing
     * now.
     */
    MediaPlayer player;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.tab1_fragment, container, false);
        final NumberPicker np=view.findViewById(R.id.numberPicker);
        // Range 1 to 100 is the repeat count for but_rep. The minimum of 1 keeps val-1 at zero or
        // more in that listener.
        np.setMinValue(1);
        np.setMaxValue(100);

        LinearLayout allblack= view.findViewById(R.id.allblackmusicplayer);

        TextView buttonAraEng = view.findViewById(R.id.but_ara_eng);
        buttonAraEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                // Keeps the display awake while audio plays. Pause, stop, stopPlayer, onStop and
                // onPause clear the flag again.
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null){

                    player = MediaPlayer.create(getActivity(), R.raw.bism_my_arb);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The finished player is released before the next is created, so no
                            // more than one instance is held at a time.
                            mp.release();
                            // Reassigning the field here is what lets pause, play and stop act on
                            // the second clip rather than the released first one.
                            player = MediaPlayer.create(getActivity(), R.raw.bism_my_eng);
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // End of the chain: this releases the second player and brings
                                    // back the mode controls.
                                    stopPlayer();
                                }
                            });
                        }
                    });
                }
                // Runs for a new player and an existing one alike, so clicking again while a chain
                // is loaded resumes it rather than restarting it.
                player.start();
            }
        });

        TextView buttonAra = view.findViewById(R.id.but_ara);
        buttonAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null){

                    // Trace: this player plays once, the first completion creates and starts a
                    // second, the second completion creates a third, and the third completion
                    // calls stopPlayer. R.raw.bism_my_arb therefore plays three times in total.
                    player = MediaPlayer.create(getActivity(), R.raw.bism_my_arb);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            player = MediaPlayer.create(getActivity(), R.raw.bism_my_arb);
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    player = MediaPlayer.create(getActivity(), R.raw.bism_my_arb);
                                    player.start();
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            stopPlayer();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                player.start();
            }
        });

        allblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // Opens a store listing page through an ACTION_VIEW intent, leaving it to
                // whichever app handles the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicplayerdiy"));
                startActivity(intent);

            }
        });

        final TextView buttonRep = view.findViewById(R.id.but_rep);
        buttonRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // Unlike the other modes, lin_for_numpic is left visible here, so the np.setValue
                // calls in the listener show which play is current.
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null) {
                    // Example: a picker value of 5 gives 5 plays (count 0 to 4, stopping once
                    // count reaches 4). A value of 1 gives a single play, because count 0 <
                    // val-1 is false at the first completion.
                    final int val = np.getValue();

                    // single-element array so the listener can update the counter
                    final int[] count = {0};
                    player = MediaPlayer.create(getActivity(), R.raw.bism_my_arb);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            if (count[0] < val-1) {
                                // The same player is rewound and restarted rather than recreated,
                                // so nothing is released until the last play ends.
                                mp.seekTo(0);
                                mp.start();
                                count[0]++;
                                // The picker shows the 1-based number of the play just starting.
                                // For example, after the first completion count becomes 1 and the
                                // picker shows 2.
                                np.setValue(count[0]+1);
                            } else {
                                stopPlayer();
                                // The picker is set to count+1, the last play, only if at least
                                // one replay happened. After a single play it keeps the value the
                                // user chose.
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
                // The player is only paused and stays in the field, so but_play resumes at the
                // same position. With no player, a toast asks the user to choose a mode instead.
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

                // Resets the buttons to the idle layout before stopPlayer runs. stopPlayer repeats
                // the mode-control part only when a player exists, so these lines also cover a
                // stop click when nothing is loaded.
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
                // Does nothing without a player. start resumes from where pause left off.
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
     * Shared end point for every chain and for the stop button. The null check makes a repeat call
     * do nothing.
     */
    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Uses getView() rather than the inflated view. requireNonNull throws if the view
            // hierarchy is gone when this runs.
            Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses without releasing, so but_play can resume playback later. Unlike onPause, it
        // leaves button visibility as it is.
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
            // Swaps the pause button for play, so the buttons match the paused player when the
            // user returns.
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
