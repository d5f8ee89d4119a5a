/*
 * Plays one status video and lets the user step through a list of videos and save, share, send to
 * WhatsApp or delete the current one. onCreate reads the path, the source screen and the start
 * position from the launching intent, copies the matching static fragment list into videoList, and
 * wires every button. Navigation moves currentIndex, and loadVideo replaces videoPath and
 * videoFile. The save, share and delete handlers read those fields at click time, so they act on
 * the video last loaded. A save counter kept in shared preferences and an in-memory navigation
 * counter decide when an interstitial ad is requested.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.ui.VideoListFragment;
import app.saved.ui.VideosFragment;
import app.saved.model.VideoItem;
import app.saved.util.FileConstants;
import app.widget.toast.styled.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the player's callback, but only onStarted does anything; the other callbacks
 * are empty.
 */
public class VideoViwer extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer videoPlayer;
    FloatingActionButton nextButton,previousButton ;
    File videoFile;
    /**
     * fromScreen decides which static list is copied and which of the save or delete buttons is
     * hidden.
     */
    String videoPath,fromScreen;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor ;

    /**
     * The preference key and the preferences file name under which savedCount persists between
     * launches.
     */
    String counterKey = "big";
    String prefsName = "statusPref";
    /**
     * Mirrors the stored counter once loadPreferences has run, and is written back on every
     * successful save.
     */
    int savedCount = 0;
    /**
     * An index into videoList, which is this screen's own ArrayList, so later changes to the
     * fragment lists do not alter it.
     */
    int currentIndex = 0;
    ArrayList<VideoItem> videoList = new ArrayList<>();

    /**
     * Held only in memory, so it starts again from zero each time the screen opens.
     */
    int navigationCount =0;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_viwer);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("VideoPath");
        fromScreen = intent.getStringExtra("from");
        // When the intent has no "position" extra, the index stays at 0.
        currentIndex = intent.getIntExtra("position",currentIndex);

        videoPlayer = findViewById(R.id.player);
        previousButton =  findViewById(R.id.previous_video);
        nextButton =  findViewById(R.id.next_video);


        // The first video comes from the VideoPath extra, not from videoList at currentIndex; the
        // two are expected to match.
        videoFile =new File(videoPath);
        videoPlayer.setCallback(this);
        videoPlayer.setSource(Uri.fromFile(videoFile));

        FloatingActionButton saveButton = findViewById(R.id.vd_save);
        FloatingActionButton shareToWAButton = findViewById(R.id.vd_rep);
        FloatingActionButton deleteButton = findViewById(R.id.vd_dlt);
        FloatingActionButton shareButton = findViewById(R.id.vd_share);
        // This must run before any save click, because the save handler writes through
        // prefsEditor, which is created here.
        loadPreferences();

        // The "simple" source uses VideoListFragment.videos and hides delete. Any other value uses
        // VideosFragment.mediaItems, hides save and shows delete.
        if(fromScreen.equals("simple")){
            deleteButton.setVisibility(View.GONE);
            videoList.clear();
            videoList.addAll(VideoListFragment.videos);
        }else{
            videoList.clear();
            videoList.addAll(VideosFragment.mediaItems);
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    try {
                        new FileConstants(getApplicationContext());
                        // Saves the file at videoPath, which loadVideo keeps in step with
                        // videoFile.
                        FileConstants.saveToGallery(new File(videoPath));
                        // Any exception from the copy shows the error toast instead and leaves the
                        // save counter unchanged.
                        ToastUtils.makeText(getApplicationContext(),"Video Saved Successfully",Toast.LENGTH_SHORT,ToastUtils.STYLE_INFO,false).show();
                        // Every fifth save resets the stored counter and shows an interstitial
                        if(savedCount==4){
                            savedCount = 0;
                            prefsEditor.putInt(counterKey, 0);
                            prefsEditor.commit();
                            loadInterstitialAd();
                        }else{
                            savedCount++;
                            prefsEditor.putInt(counterKey, savedCount);
                            prefsEditor.commit();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.makeText(getApplicationContext(),"Some ting went wrong.",Toast.LENGTH_SHORT,ToastUtils.STYLE_ERROR,false).show();
                    }
            }
        });

        shareToWAButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),getPackageName()+".provider",videoFile);
                    try {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        // setPackage limits delivery to that single app. If the app is not
                        // installed, startActivity throws ActivityNotFoundException, and the catch
                        // shows the warning toast.
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.makeText(getApplicationContext(), "WhatsApp Not Found on this device.", Toast.LENGTH_SHORT, ToastUtils.STYLE_WARNING, false)
                                .show();
                    }
                }else{
                    Uri uri = Uri.parse("file://" + videoFile.getAbsolutePath());
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.makeText(getApplicationContext(), "WhatsApp Not Found on this device.", Toast.LENGTH_SHORT, ToastUtils.STYLE_WARNING, false)
                                .show();
                    }
                }
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Uses the same API split as the WhatsApp button, but wraps the intent in a
                // chooser so any app that accepts the stream can receive it.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),getPackageName()+".provider",videoFile);
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Share Video "));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.makeText(getApplicationContext(), "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false)
                                .show();
                    }
                }else{
                    Uri uri = Uri.parse("file://" + videoFile.getAbsolutePath());
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share Video "));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.makeText(getApplicationContext(), "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the file is already gone, nothing happens and the screen stays open; when
                // it can't be deleted, the error shows and the screen stays open too.
                if(videoFile.exists()){
                    if(!videoFile.delete()){
                        ToastUtils.makeText(VideoViwer.this,"Some ting went wrong.",Toast.LENGTH_SHORT,ToastUtils.STYLE_ERROR,false).show();
                        return;
                    }
                    // The scan targets a file of the same name in the saved folder, rebuilt from
                    // the name only rather than from videoFile's own path.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(FileConstants.directoryPath + videoFile.getName()));
                    mediaScanIntent.setData(contentUri);

                    sendBroadcast(mediaScanIntent);
                    ToastUtils.makeText(VideoViwer.this,"Video deleted Successfully ", Toast.LENGTH_SHORT,ToastUtils.STYLE_CONFIRM,false).show();

                    // Playback is stopped before the screen closes, so it does not keep running
                    // during the finish.
                    if(videoPlayer.isPlaying()){
                        videoPlayer.stop();
                    }
                    // Returns RESULT_OK with an empty intent to the launching screen. This happens
                    // only after a successful delete.
                    Intent result = new Intent();
                    setResult(RESULT_OK,result);
                    finish();
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: at index 0, pressing previous gives -1. The toast shows, the index
                    // is clamped back to 0, and no video is loaded.
                    currentIndex = currentIndex - 1;
                    if (currentIndex < 0) {
                        ToastUtils.makeText(VideoViwer.this,"No Previous item.",Toast.LENGTH_SHORT,ToastUtils.STYLE_INFO,false).show();
                        currentIndex = 0;
                    } else {
                        loadVideo();
                    }
                    // The counter goes 0→6 over six clicks, and the seventh click sees 6, resets
                    // it and requests an ad. Clicks that hit either end of the list still count.
                    if(navigationCount ==6){
                        navigationCount = 0;
                        loadInterstitialAd();
                    }else{
                        navigationCount++;
                    }
                }catch (Exception e){
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    currentIndex = currentIndex + 1;
                    // Example: with 5 videos at index 4, next gives 5, which is greater than 4.
                    // The toast shows and the index steps back to 4.
                    if (currentIndex > (videoList.size() - 1)) {
                        ToastUtils.makeText(VideoViwer.this, "No Next Video.", Toast.LENGTH_SHORT, ToastUtils.STYLE_INFO, false).show();
                        currentIndex--;
                    } else {
                        loadVideo();
                    }
                    if(navigationCount ==6){
                        navigationCount = 0;
                        loadInterstitialAd();
                    }else{
                        navigationCount++;
                    }
                }catch (Exception e){
                }
            }
        });
    }

    private void loadVideo() {
        // Updating both videoPath and videoFile here points the save, share and delete handlers at
        // the video now on screen.
        videoPath = videoList.get(currentIndex).getPath();
        videoFile = new File(videoPath);
        // Any running playback is stopped before the source is swapped, and then the new source is
        // started.
        if(videoPlayer.isPlaying()){
            videoPlayer.stop();
        }
        videoPlayer.setSource(Uri.fromFile(videoFile));
        videoPlayer.start();
    }

    private void loadInterstitialAd() {
        // Builds a fresh ad object on every call and shows it from onAdLoaded as soon as it loads.
        // A failed load or a close does nothing, so a failed request shows no ad.
        interstitialAd  = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(int i) {

            }
            @Override
            public void onAdClosed() {

            }
        });    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        super.onPause();
        player.pause();
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int progress) {

    }
    public void loadPreferences(){
        try {
            // Keeps the editor in a field for the save handler. The counter falls back to its
            // current in-memory value, 0 on first launch, when nothing is stored.
            prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            savedCount = prefs.getInt(counterKey, savedCount);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
