/*
 * Full-screen image viewer that opens on the image path passed in its intent and lets the user
 * step through a list copied from one of two static fragment lists, chosen by the "from" extra.
 * showImage moves the shared position, imagePath and imageFile fields to the current list entry,
 * and every button handler reads those fields when clicked, so save, set-as, send, share and
 * delete act on whichever image is shown. Two counters pace interstitial ads: a save count
 * persisted in shared preferences and a navigation count kept only in memory. loadPreferences runs
 * before the handlers are set, because the save handler writes through the editor it creates.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.ui.ImagesFragment;
import app.saved.ui.StatusImagesFragment;
import app.saved.model.VideoItem;
import app.saved.util.FileConstants;
import app.widget.toast.styled.ToastUtils;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class ImageViwer extends AppCompatActivity {
    PhotoView photoView;
    String imagePath;
    FloatingActionButton previousButton,nextButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Preferences file and key under which the save count survives between launches.
     */
    String prefsName = "statusPref", countKey = "big";
    /**
     * Saves since the last interstitial; read from preferences in loadPreferences and written back
     * after each successful save.
     */
    int clickCount;
    String sourceScreen;
    File imageFile;
    /**
     * Index into mediaList used by navigation; it starts from the "position" extra, or 0 when that
     * extra is absent.
     */
    int position = 0;
    InterstitialAd interstitialAd;
    /**
     * Counts next and previous presses together since the last interstitial; not persisted, so it
     * restarts at 0 each time the activity is created.
     */
    int interstitialCounter = 0;
    /**
     * The activity's own list, filled once in onCreate; addAll copies the element references, so
     * later adds or removals in the static list do not change what navigation steps through.
     */
    ArrayList<VideoItem> mediaList = new ArrayList<>();

    /**
     * Builds a new interstitial on every call, replacing the one held in the field, and requests
     * an ad; the listener shows it as soon as it loads, while a failed load or closing the ad does
     * nothing.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }


        });


    }

    /**
     * Moves the viewer to mediaList[position] and refreshes imagePath and imageFile, so the button
     * handlers act on the new image; the next and previous handlers keep position within 0..size-1
     * before calling it.
     */
    private void showImage() {
        imagePath = mediaList.get(position).getPath();
        imageFile = new File(imagePath);
        Glide.with(getApplicationContext()).load(imagePath).into(photoView);
    }

    /**
     * Opens the preferences, keeps an editor for the save handler and reads the stored count; when
     * the key is absent, getInt returns the current clickCount, which is 0 on a new activity. Any
     * exception is dropped.
     */
    public void loadPreferences() {
        try {
            prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            clickCount = prefs.getInt(countKey, clickCount);
        } catch (Exception e) {
        }

    }

    /**
     * Finishes after the default back handling without setting a result, so a caller waiting for
     * one receives the default cancelled code.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viwer);
        photoView = findViewById(R.id.imagePhoto);
        Intent intent = getIntent();
        // The first image shown comes from the "ImagePath" extra, not from mediaList; position
        // only selects what is displayed once the user navigates.
        imagePath = intent.getStringExtra("ImagePath");
        sourceScreen = intent.getStringExtra("from");
        position = intent.getIntExtra("position", position);
        imageFile = new File(imagePath);
        Glide.with(getApplicationContext()).load(imagePath).into(photoView);

        nextButton = findViewById(R.id.next_image);
        previousButton = findViewById(R.id.previous_image);
        FloatingActionButton saveFab = findViewById(R.id.fab_save);
        FloatingActionButton wallFab = findViewById(R.id.fab_wall);
        FloatingActionButton repFab = findViewById(R.id.fab_rep);
        FloatingActionButton delFab = findViewById(R.id.fab_del);
        FloatingActionButton shareFab = findViewById(R.id.fab_share);
        loadPreferences();
        // "simple" picks the status images list and hides delete; any other value picks the saved
        // media list, hides save and shows delete, so each screen offers only one of the two
        // actions.
        if (sourceScreen.equals("simple")) {
            mediaList.clear();
            mediaList.addAll(StatusImagesFragment.images);
            delFab.setVisibility(View.GONE);
        } else {
            mediaList.clear();
            mediaList.addAll(ImagesFragment.mediaItems);
            saveFab.setVisibility(View.GONE);
            delFab.setVisibility(View.VISIBLE);
        }


        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FileConstants fileConstants = new FileConstants(getApplicationContext());
                    fileConstants.saveToGallery(new File(imagePath));

                    ToastUtils.makeText(getApplicationContext(), "Image Saved to Gallery", Toast.LENGTH_SHORT, ToastUtils.STYLE_CONFIRM, false).show();
                    // Every fifth save shows an interstitial: from a stored 0, saves one to four
                    // raise the count to 4, and the fifth save sees 4, stores 0 and loads the ad.
                    // commit writes synchronously, so the count is on disk before the handler
                    // returns.
                    if (clickCount == 4) {
                        clickCount = 0;
                        prefsEditor.putInt(countKey, 0);
                        prefsEditor.commit();
                        loadInterstitial();

                    } else {
                        clickCount += 1;
                        prefsEditor.putInt(countKey, clickCount);
                        prefsEditor.commit();
                    }
                } catch (Exception ex) {
                    // Because saveToGallery runs before the counting, a save that throws leaves
                    // the count unchanged and only shows the generic error toast.
                    ex.printStackTrace();
                    Log.e("GridView", "onClick: Error: " + ex.getMessage());
                    ToastUtils.makeText(getApplicationContext(), "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                }


            }
        });

        wallFab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {

                Uri uri;
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                } else {
                    uri = Uri.parse("file://" + imageFile.getAbsolutePath());
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                }
                // ACTION_ATTACH_DATA with an image type lets the user choose an app that will use
                // the image; the read grant lets that app open the content URI.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Set as: "));
            }
        });

        repFab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Sends the image straight to one fixed package instead of through a chooser, with
                // the same N-and-later URI split; the read grant is added only for the content
                // URI. If that package is not installed, startActivity throws
                // ActivityNotFoundException and a warning toast appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri uri;
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);

                    try {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("image/*");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ToastUtils.makeText(getApplicationContext(), "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT, ToastUtils.STYLE_WARNING, false).show();
                    }

                } else {
                    Uri uri;
                    uri = Uri.parse("file://" + imageFile.getAbsolutePath());
                    try {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("image/*");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(whatsappIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ToastUtils.makeText(getApplicationContext(), "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT, ToastUtils.STYLE_WARNING, false).show();
                    }

                }


            }
        });

        delFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    if (imageFile.exists()) {
                        // A failed delete shows the error and the screen stays open. Otherwise the
                        // activity returns RESULT_OK (-1) and closes so the caller can refresh; if
                        // the file is already gone, nothing happens.
                        if (!imageFile.delete()) {
                            ToastUtils.makeText(ImageViwer.this, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                            return;
                        }
                        // The scan uses the saved folder plus the deleted file's name, which need
                        // not be imageFile's own path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // A broadcast scan request for the path, so media listings can drop the
                        // deleted file.
                        scanIntent.setData(Uri.fromFile(new File(FileConstants.directoryPath + imageFile.getName())));
                        sendBroadcast(scanIntent);
                        Intent backIntent = new Intent();
                        setResult(RESULT_OK, backIntent);
                        finish();

                    }
                }
                catch (Exception error){

                }


            }
        });


        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Offers the current image to any app accepting image/jpeg through a chooser;
                    // any exception, such as getUriForFile rejecting a path outside the provider's
                    // configured folders, is shown as a toast with its text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        Uri uri;

                        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        startActivity(Intent.createChooser(intent, "Share Image "));


                    } else {
                        Uri uri;
                        uri = Uri.parse("file://" + imageFile.getAbsolutePath());
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        intent.putExtra(Intent.EXTRA_STREAM, uri);


                        startActivity(Intent.createChooser(intent, "Share Image "));

                    }
                } catch (Exception e) {
                    ToastUtils.makeText(ImageViwer.this, e.toString(), Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();

                }


            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Steps forward first and undoes a step past the end: with 3 images at
                    // position 2, position becomes 3, which exceeds 2, so it returns to 2 with a
                    // toast. With an empty list the limit is -1, so the step is always undone.
                    position += 1;
                    if (position > mediaList.size() - 1) {
                        ToastUtils.makeText(ImageViwer.this, "No Next Image.", Toast.LENGTH_SHORT, ToastUtils.STYLE_INFO, false).show();
                        position -= 1;
                    } else {
                        showImage();
                    }
                    // Every seventh press loads an interstitial, whether or not the image changed:
                    // the counter runs from 0 to 6, and the press that finds 6 resets it to 0 and
                    // loads the ad. The previous button shares this counter.
                    if (interstitialCounter == 6) {
                        interstitialCounter = 0;
                        loadInterstitial();
                    } else {
                        interstitialCounter += 1;
                    }

                } catch (Exception e) {

                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Steps back and clamps at 0: from position 0 it becomes -1, shows a toast and
                    // is set back to 0 without reloading the image.
                    position -= 1;
                    if (position < 0) {
                        ToastUtils.makeText(ImageViwer.this, "No Previous item.", Toast.LENGTH_SHORT, ToastUtils.STYLE_INFO, false).show();
                        position = 0;
                    } else {
                        showImage();
                    }
                    // Same shared navigation counter as the next button, so presses of both
                    // buttons count toward the same seventh-press interstitial.
                    if (interstitialCounter == 6) {
                        interstitialCounter = 0;
                        loadInterstitial();
                    } else {
                        interstitialCounter += 1;
                    }

                } catch (Exception e) {

                }
            }
        });


    }


}
