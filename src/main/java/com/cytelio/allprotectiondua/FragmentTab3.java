/*
 * Runs one tab that shows or hides translation text and plays recorded audio in one of three
 * modes, chosen with the buttons but_ara_eng, but_ara and but_rep. All handlers share the single
 * field player, where null means nothing is loaded. A start button only builds a new player when
 * the field is null and otherwise resumes the one it holds. The stopPlayer method releases the
 * player, sets the field back to null, clears the keep-screen-on flag and shows the mode buttons
 * again. Pause and play swap their own visibility and the screen flag. The lifecycle callbacks
 * pause the player on pause and stop, and release it on destroy.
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
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class FragmentTab3 extends Fragment {
    private static final String TAG = "FragmentTab3";
    /**
     * This is the only handle on the current audio; null means idle, and every start, pause and
     * play handler tests it before acting.
     */
    MediaPlayer player;

    public FragmentTab3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.tab3_fragment, container, false);

        final NumberPicker np = view.findViewById(R.id.numberPicker);
        // The picker sets how many times the but_rep handler plays its clip, so the minimum of 1
        // keeps val-1 at zero or above.
        np.setMinValue(1);
        np.setMaxValue(100);

        final ScrollView scrollView = view.findViewById(R.id.scroll3);

        final TextView showTranslation = view.findViewById(R.id.clickt2);
        // Reveals the four translation texts, the srink2 control that hides them again and the
        // btrans views, and hides this trigger so only one of the two controls is visible at a
        // time.
        showTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslation.setVisibility(View.GONE);
                view.findViewById(R.id.transl3).setVisibility(View.VISIBLE);
                view.findViewById(R.id.transl31).setVisibility(View.VISIBLE);
                view.findViewById(R.id.translit3).setVisibility(View.VISIBLE);
                view.findViewById(R.id.translit31).setVisibility(View.VISIBLE);

                view.findViewById(R.id.srink2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans2).setVisibility(View.VISIBLE);
                // Returns the scroll view to the top after the newly shown text has grown the
                // content.
                scrollView.smoothScrollTo(0,0);
            }
        });

        final TextView hideTranslation = view.findViewById(R.id.srink2);
        // Undoes the show handler view for view, but leaves the scroll position where it is.
        hideTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTranslation.setVisibility(View.GONE);
                view.findViewById(R.id.transl3).setVisibility(View.GONE);
                view.findViewById(R.id.transl31).setVisibility(View.GONE);
                view.findViewById(R.id.translit3).setVisibility(View.GONE);
                view.findViewById(R.id.translit31).setVisibility(View.GONE);

                view.findViewById(R.id.clickt2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btrans1).setVisibility(View.GONE);
                view.findViewById(R.id.btrans2).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.but_ara_eng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other start buttons and the picker row are hidden so a second mode cannot
                // start while this one owns player.
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // When a player already exists, for example after a pause in this mode, no new one
                // is created and the start below simply resumes it.
                if(player==null) {
                    player = MediaPlayer.create(getActivity(), R.raw.bismillah_arab);
                    // The clips form a chain: each completion listener gets the finished player as
                    // mp, releases it, creates the next clip, starts it and attaches the next
                    // listener. The order is bismillah_arab, bismillah_eng, amanar_arb_one,
                    // amanar_eng_one, amanar_arb_two, amanar_eng_two, and after the last one
                    // stopPlayer runs.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Here mp is the object the field still holds, so the field is
                            // reassigned on the next line before anything else can use the
                            // released player.
                            mp.release();
                            player=  MediaPlayer.create(getActivity(), R.raw.bismillah_eng);
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    player=  MediaPlayer.create(getActivity(), R.raw.amanar_arb_one);
                                    player.start();
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                            player=  MediaPlayer.create(getActivity(), R.raw.amanar_eng_one);
                                            player.start();
                                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mp.release();
                                                    player = MediaPlayer.create(getActivity(), R.raw.amanar_arb_two);
                                                    player.start();
                                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            mp.release();
                                                            player = MediaPlayer.create(getActivity(), R.raw.amanar_eng_two);
                                                            player.start();
                                                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                                @Override
                                                                public void onCompletion(MediaPlayer mp) {
                                                                    // The final clip ends the chain; stopPlayer releases
                                                                    // it and brings back the mode buttons and the picker
                                                                    // row.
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
                            });

                        }
                    });

                }
                // This runs both for a freshly created player and for one left paused.
                player.start();
            }
        });

        // Plays a single clip from start to end. Like but_ara_eng, it hides the picker row, which
        // only matters for the repeat mode.
        view.findViewById(R.id.but_ara).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.findViewById(R.id.but_rep).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.lin_for_numpic).setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null) {
                    player = MediaPlayer.create(getActivity(), R.raw.amanarrasool_completed);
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

        // Unlike the other two modes, this one leaves lin_for_numpic visible so the picker can
        // show which pass is playing.
        view.findViewById(R.id.but_rep).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.findViewById(R.id.but_ara).setVisibility(View.GONE);
                view.findViewById(R.id.but_ara_eng).setVisibility(View.GONE);
                view.findViewById(R.id.but_play).setVisibility(View.GONE);
                view.findViewById(R.id.but_pause).setVisibility(View.VISIBLE);
                Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(player==null) {
                    // The count is read once, when the player is created. Moving the picker during
                    // playback does not change how many passes run.
                    final int val = np.getValue();
                    // A one-element array is used because the anonymous listener can only capture
                    // effectively final locals, and the array lets it change the count it holds.
                    final int[] count = {0};
                    player = MediaPlayer.create(getActivity(), R.raw.amanarrasool_completed);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The picker shows progress as the loop runs. val=1 plays the clip
                            // once; val=3 plays it three times and the picker ends at 3. In general
                            // there are val plays.
                            if(count[0] <val-1) {
                                // Each pass after the first rewinds and restarts the same player
                                // instead of creating a new one.
                                mp.seekTo(0);
                                mp.start();
                                ++count[0];
                                np.setValue(count[0]+1);
                            }else {
                                stopPlayer();
                                // On the first completion (count still 0) the picker keeps the
                                // user's choice. Otherwise it is set to count+1.
                                if (count[0] + 1 != 1) {
                                    np.setValue(count[0] + 1);
                                }
                            }
                        }
                    });

                }
                player.start();
            }
        });

        final Button buttonPause  = view.findViewById(R.id.but_pause);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player there is nothing to pause, so a toast asks the user to pick a
                // mode and the buttons stay as they are.
                if(player!=null) {

                    player.pause();
                    view.findViewById(R.id.but_play).setVisibility(View.VISIBLE);
                    buttonPause.setVisibility(View.GONE);
                    // The keep-screen-on flag is dropped while paused; the play handler adds it
                    // back when playback resumes.
                    Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }else  Toast.makeText(getActivity(),"Select a Method to Play.",Toast.LENGTH_SHORT).show();
            }
        });


        view.findViewById(R.id.allblackmusicplayer1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page is sent to whichever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicplayerdiy"));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.but_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop handler returns the play/pause pair to its starting state, with pause
                // shown and play hidden, and shows the mode buttons. It does this even when
                // nothing is loaded; stopPlayer then does nothing further.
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

        final Button buttonPlay = view.findViewById(R.id.but_play);
        // Play only resumes an existing player; when player is null the tap is ignored.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player!=null) {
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
     * Calling this more than once is harmless, because after the first call player is null. The
     * completion listeners and the stop handler both call it.
     */
    private void stopPlayer() {
        if (player!=null) {
            player.release();
            player=null;
            // This method needs the fragment to still have an activity and a view, since
            // requireNonNull throws if either is null.
            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Objects.requireNonNull(getView()).findViewById(R.id.but_ara).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_ara_eng).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lin_for_numpic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.but_rep).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Only pauses here; the button swap that lets the user resume is done in onPause.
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
            // Shows play in place of pause, so after returning the user resumes by hand from where
            // the audio stopped.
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
