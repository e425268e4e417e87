// Stand-in for the YouTube Android player
// (com.google.android.youtube.player.YouTubePlayerSupportFragment): a support Fragment with a
// plain dark view whose player records the videos it is asked to play.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /** Reports success on the main thread with this fragment's player (never restored). */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    public static class Player implements YouTubePlayer {

        private String sVideoId;
        private boolean bPlaying, bShowFullscreenButton = true;

        @Override
        public void setShowFullscreenButton(boolean show) {
            bShowFullscreenButton = show;
        }

        @Override
        public void loadVideo(String videoId) {
            sVideoId = videoId;
            bPlaying = true;
        }

        @Override
        public void play() {
            bPlaying = sVideoId != null;
        }

        public String getVideoId() {
            return sVideoId;
        }

        public boolean isPlaying() {
            return bPlaying;
        }

        public boolean isShowFullscreenButton() {
            return bShowFullscreenButton;
        }
    }
}
