/*
 * Plays one short video full screen in portrait, looping, and lets the user share it through a
 * general chooser or to one fixed app package. The video comes from the app's raw resources, named
 * by TUD_Vid_Status_Fragment.vdoName, or from the file at TUD_Vdo_Folder_Fragment.path when
 * TUD_Utills.isFromVdoFolder is true; that flag picks both the playback source and the share
 * method. Sharing sends a FileProvider content URI, so a raw video is first copied to external
 * storage by DownloadFile. Interstitial ads are created only once consent handling ends: at once,
 * or inside the consent callback, which also stores a done flag in shared preferences. Each share
 * button shows its ad first when one is loaded and shares in the ad's close callback.
 */
package com.bradenex.rajputanafullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TUD_PlayVideoActivity extends Activity {

    ImageView btnClose,btnWhatsapp,btnShare;
    /**
     * Screen size in pixels, read in onCreate and used for the video view's width.
     */
    int height,width;
    public VideoView videoView;

    private MediaController mediaControls;

    public String vdoName;

    /**
     * Set by DownloadFile and CopyRAWtoSDCard to the copied video, or to null after a failed copy;
     * shareVideo and shareWhatsapp read it right after calling DownloadFile.
     */
    File file;

    /**
     * External storage folder named after the app, set by DownloadFile before each copy.
     */
    String path;

    /**
     * Raw resource id of the current video; the share methods set it before DownloadFile, which
     * passes it to CopyRAWtoSDCard.
     */
    int id;

    Uri uri;

    /**
     * interstitialAd1 serves the share button and interstitialAd2 the second share button; all
     * three stay null until loadAds runs.
     */
    InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tud_activity_play_video);

        initConsentSDK(this);

        // The consent dialog is shown only when no answer was stored, a network is connected and
        // the user is in the EEA; in every other case ads load straight away.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this))
        {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown)
                {
                    // Storing the flag first means later launches skip the dialog; the same
                    // preference file and key are used by TUD_SplashScreen, so an answer given on
                    // either screen counts for both.
                    setPref();

                    ConsentSDK.Builder.dialog.dismiss();

                    loadAds();

                }
            });

        }
        else {

            loadAds();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        videoView = findViewById(R.id.video);

        // The view takes the full screen width, and its height follows the video.
        videoView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Read from a static field of the fragment, so it must be set before this activity starts.
        vdoName = TUD_Vid_Status_Fragment.vdoName;
        Log.e("VdoName",""+vdoName);

        showVideo(vdoName);

        btnShare = findViewById(R.id.share);
        btnClose = findViewById(R.id.close);
        btnWhatsapp = findViewById(R.id.Whatsapp);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // interstitialAd1 is only assigned inside loadAds. While consent is still
                // pending it is null, and the video is shared without an ad.
                if (interstitialAd1 != null && interstitialAd1.isLoaded())
                {
                    interstitialAd1.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            if (videoView.isPlaying())
                                videoView.pause();

                            // Folder videos are shared from their own file; raw videos are copied
                            // out first.
                            if (TUD_Utills.isFromVdoFolder == true)
                            {
                                shareFolderVideo();
                            }
                            else
                                {
                                shareVideo();

                            }
                        }

                    });

                    // The share only happens in onAdClosed, so it waits until the ad is dismissed.
                    interstitialAd1.show();
                }
                else {

                    if (videoView.isPlaying())
                        videoView.pause();

                    if (TUD_Utills.isFromVdoFolder == true)
                    {
                        shareFolderVideo();
                    }
                    else
                    {
                        shareVideo();

                    }
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (interstitialAd2 != null && interstitialAd2.isLoaded())
                {
                    interstitialAd2.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            if (TUD_Utills.isFromVdoFolder == true)
                            {
                                shareWhatsappFolderVideo();
                            }
                            else
                            {
                                shareWhatsapp();

                            }
                        }

                    });

                    interstitialAd2.show();
                }
                else {

                    if (TUD_Utills.isFromVdoFolder == true)
                    {
                        shareWhatsappFolderVideo();
                    }
                    else
                    {
                        shareWhatsapp();

                    }

                }
            }
        });

        setLayout();

    }

    /**
     * Shared by onCreate and onResume, so the video is set and started again each time the
     * activity comes back to the foreground.
     */
    private void showVideo(String name)
    {
        Uri uri;

        if (TUD_Utills.isFromVdoFolder == true){

            // The folder path is parsed as a URI as it stands.
            uri = Uri.parse(TUD_Vdo_Folder_Fragment.path);

        } else {

            int id = getResources().getIdentifier(name, "raw", getPackageName());
            uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
        }

        videoView.setVideoURI(uri);

        Log.e("uriPath",""+uri);

        // Looping is turned on once the player is prepared; the completion listener has an empty
        // body.
        videoView.setOnPreparedListener(new VideoPreparedListener());

        videoView.start();

        // The controller is created once and reused on every later call from onResume.
        if (mediaControls == null) {
            mediaControls = new MediaController(TUD_PlayVideoActivity.this);
        }

        videoView.setMediaController(mediaControls);

        videoView.setOnCompletionListener(new VideoCompletionListener());
    }


    private void shareVideo()
    {
        // id must be set here because DownloadFile copies whatever resource id the field holds.
        id = getResources().getIdentifier(vdoName, "raw", getPackageName());
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);

        // Copy the raw video to external storage so it can be shared
        DownloadFile();
        // This uses the field file, which DownloadFile sets. If the copy failed, file is null and
        // nothing is shared.
        if (file == null)
            return;

        Intent share = new Intent(Intent.ACTION_SEND); // For sharing you use an action named ACTION_SEND
        // FileProvider requires this authority to match a provider registered for the app, and the
        // file to lie in one of its configured paths, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(TUD_PlayVideoActivity.this, "com.bradenex.rajputanafullscreen.provider", file);
        share.setType("video/mp4"); // Set the sharing video type
        share.putExtra(Intent.EXTRA_STREAM, contentUri); // Put the Uri of the video
        startActivity(Intent.createChooser(share, "Share using"));

    }

    private void shareFolderVideo() {
        // The folder file is shared in place, with no copy.
        File file = new File(TUD_Vdo_Folder_Fragment.path);
        Intent share = new Intent(Intent.ACTION_SEND); // For sharing you use an action named ACTION_SEND
        Uri contentUri = FileProvider.getUriForFile(TUD_PlayVideoActivity.this, "com.bradenex.rajputanafullscreen.provider", file);
        share.setType("video/mp4"); // Set the sharing video type
        share.putExtra(Intent.EXTRA_STREAM, contentUri); // Put the Uri of the video
        startActivity(Intent.createChooser(share, "Share using"));
    }

    /**
     * Writes to <external storage>/<app_name>/<vdoName>.mp4. An existing file with that name is
     * overwritten. If the copy fails, file is null and a toast tells the user.
     */
    public void DownloadFile()
    {
        // For example <external storage>/<app_name>; mkdir creates only that last folder, not
        // missing parents.
        path = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name);
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdir();
        }

        try {

            // Uses the field id, so a caller must set it first.
            CopyRAWtoSDCard(id, (path + File.separator + vdoName + ".mp4"));

            file = new File((path + File.separator + vdoName + ".mp4"));

        } catch (IOException e)
        {
            e.printStackTrace();
            file = null;
            Toast.makeText(this, "Could not save the video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams the raw resource into the file at path in 1024-byte chunks. If the output cannot be
     * opened, the input is closed and the IOException is rethrown to DownloadFile; after opening,
     * both streams are closed in finally whether or not the copy succeeds.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException
    {

        InputStream in = getResources().openRawResource(id);
        FileOutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            in.close();
            throw e;
        }

        // file is set before copying, so it points at the target even if the copy then fails;
        // DownloadFile resets it to null in that case.
        file = new File(path);

        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buff)) > 0)
            {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }

        // Asks the media scanner to index the new file as video/mp4, with no completion callback.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() },new String[] { "video/mp4" }, null);
    }

    public void shareWhatsapp()
    {
        id = getResources().getIdentifier(vdoName, "raw", getPackageName());
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);

        DownloadFile();
        if (file == null)
            return;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        Uri contentUri = FileProvider.getUriForFile(this, "com.bradenex.rajputanafullscreen.provider", file);

        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // setPackage limits the chooser to that one app, and the read grant lets it open the
        // content URI.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share video"));

    }

    private void shareWhatsappFolderVideo() {
        // Like shareFolderVideo, this sends the folder file directly.
        File file = new File(TUD_Vdo_Folder_Fragment.path);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        Uri contentUri = FileProvider.getUriForFile(this, "com.bradenex.rajputanafullscreen.provider", file);

        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        shareIntent.setPackage("com.whatsapp");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    /**
     * Attached in showVideo; it does nothing when playback ends.
     */
    class VideoCompletionListener implements MediaPlayer.OnCompletionListener
    {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {

        }
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener
    {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer)
        {
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Calls showVideo on every resume, including the first one right after onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        showVideo(vdoName);
    }

    /**
     * Sizes each button as 75 pixels on a 1080x1920 reference screen, scaled to this screen with
     * integer division; on 720x1280 that is 75*720/1080 = 50 by 75*1280/1920 = 50.
     */
    void setLayout(){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*75)/1080,(getResources().getDisplayMetrics().heightPixels*75)/1920);
        params.gravity= Gravity.CENTER;
        btnClose.setLayoutParams(params);

        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*75)/1080,(getResources().getDisplayMetrics().heightPixels*75)/1920);
        params2.gravity= Gravity.CENTER;
        btnWhatsapp.setLayoutParams(params2);

        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*75)/1080,(getResources().getDisplayMetrics().heightPixels*75)/1920);
        params1.gravity= Gravity.CENTER;
        // Adds a 10-pixel left margin to the share button only.
        params1.leftMargin=10;
        btnShare.setLayoutParams(params1);

    }

    /**
     * Each loader builds a new interstitial with the same unit id and requests it through
     * ConsentSDK.getAdRequest.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void initConsentSDK(Context context)
    {
        // Initialize ConsentSDK
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")                                                 // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link))                                            // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id))                                                     // Add your admob publisher id
                .build();
    }

    /**
     * Called only after consent handling, so that ad requests are built with the consent state
     * already settled.
     */
    private void loadAds()
    {
        loadInterstitial();

        loadInterstitial2();

        loadInterstitial1();
    }

    /**
     * Records that consent handling is finished; apply writes asynchronously.
     */
    void setPref()
    {
        SharedPreferences pref=getSharedPreferences("consentpreff",MODE_PRIVATE);
        SharedPreferences.Editor edt=pref.edit();
        edt.putBoolean("isDone",true);
        edt.apply();
    }

    /**
     * False until setPref has run at least once on this device.
     */
    boolean isConsentDone()
    {
        SharedPreferences pref=getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone",false);
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
