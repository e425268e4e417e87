/*
 * Shows the about screen: it inflates a layout, gives the card a white background, and renders an
 * HTML string resource in a font chosen by the stored language setting. It then embeds a YouTube
 * player in a child fragment. The player fragment is added to its container with a child
 * transaction and then initialized with a key. When the player is ready, the listener loads and
 * plays one video; when initialization fails with an error the user can fix, it shows the
 * library's recovery dialog instead.
 */
package com.si.ambajitemple;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AboutFragment extends Fragment {


    /**
     * Set only on a fresh successful initialization; it stays null after a restored start or a
     * failure.
     */
    YouTubePlayer YPlayer = null;
    String sCurrentTime;
    String YoutubeDeveloperKey = "YOUR_YOUTUBE_API_KEY";

    int RECOVERY_DIALOG_REQUEST = 1;
    SimpleDateFormat simpleDateFormat;
    Calendar calander;
    int nCurrentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        calander = Calendar.getInstance();
        // The kk pattern gives the hour of day from 1 to 24, so at midnight the string is "24" and
        // nCurrentTime becomes 24, not 0.
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);
        final View view = inflater.inflate(R.layout.fragment_about, container, false);

        CardView aboutCardView = (CardView) view.findViewById(R.id.about_card_view);
        aboutCardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        SiTextView tvAboutContent = (SiTextView) view.findViewById(R.id.about_tv_content);

        // Language id 2 selects the shrutib font; any other value, including the default 1 when no
        // language has been saved, selects MuktaVaani.
        if(AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2){
            tvAboutContent.setCustomHTMLText(R.string.about_gpyvb,"webkit/shrutib.ttf");
        }
        else {
            tvAboutContent.setCustomHTMLText(R.string.about_gpyvb,"webkit/MuktaVaani-Regular.ttf");
        }

        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();

        // A child fragment manager is used because the player fragment sits inside this fragment's
        // own view, in the about_youtube_view container.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.about_youtube_view, playerFragment).commit();

        playerFragment.initialize(YoutubeDeveloperKey, new YouTubePlayer.OnInitializedListener() {

            //YouTube Player On Initilize Sucess Method
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                                boolean wasRestored) {

                // The video is loaded and started only on a fresh player, not on one restored with
                // its previous state.
                if (!wasRestored) {
                    YPlayer = youTubePlayer;
                    //hide the fullscreen button
                    YPlayer.setShowFullscreenButton(false);
                    //load the video by its id
                    YPlayer.loadVideo("i5nFmtCzNYg");
                    //start the video playback
                    YPlayer.play();
                }
            }

            //YoutubePlayer On Initilize Failed Method
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult youTubeInitializationResult) {
                // Only user-recoverable errors show the library's dialog, tagged with
                // RECOVERY_DIALOG_REQUEST; any other failure leaves the container empty with no
                // message.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog(getActivity(),
                            RECOVERY_DIALOG_REQUEST).show();
                }
            }
        });


        return view;
    }
}
