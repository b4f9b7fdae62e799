/*
 * Runs the launch screen: it goes full screen in portrait, asks for ad consent when needed, loads
 * a banner ad, requests storage permissions and fills a grid with promoted apps that are not
 * installed on the device. The promoted list is fetched by GetImagebennerIcon into static lists in
 * TUD_Icon_Utils, and SimpleAdapter reads them by position, so the package and name lists must
 * stay index-aligned. The start button opens TUD_MainActivity, and the menu icon opens a popup
 * with share, rate, more-apps and privacy entries. setPref and isConsentDone share one private
 * preferences file that records whether consent was handled.
 */
package com.bradenex.rajputanafullscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bradenex.rajputanafullscreen.addicon.TUD_AppStatusBanner;
import com.bradenex.rajputanafullscreen.addicon.TUD_ConstantsBanner;
import com.bradenex.rajputanafullscreen.addicon.TUD_Request_clickcounter;
import com.bradenex.rajputanafullscreen.addicon.TUD_URLsearchBanner;

import java.util.ArrayList;
import java.util.Random;

public class TUD_StartActivity extends Activity {
    AdView adView;
    private ConsentSDK consentSDK;
    ImageView btnStart, popUpMenu;
    /**
     * Checked together by hasPermissions and requested together in onCreate with request code 1.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Order matters: the popup click handler switches on the row position, so index 0 shares, 1
     * rates, 2 opens more apps and 3 opens the privacy policy.
     */
    String[] menuItems = {"Share App", "Rate App", "More Apps", "Privacy Policy"};
    GridView gvAdsView;
    SimpleAdapter adapter;
    /**
     * Built by the SimpleAdapter constructor and passed to every displayImage call in getView.
     */
    DisplayImageOptions imgoptions;
    /**
     * Set by initImageLoader; getView uses it, so initImageLoader must run before any
     * SimpleAdapter is attached, as both branches in onCreate do.
     */
    ImageLoader imgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why these
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tud_activity_start);
        // consentSDK must exist before the consent check below calls checkConsent on it.
        initConsentSDK(TUD_StartActivity.this);

        // The consent dialog appears only when no consent is stored, the network is up and the
        // user is located in the EEA. Every other case loads the banner straight away, so both
        // paths end in loadAds.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The done flag is stored first so later launches skip the dialog, then the
                    // dialog held by the builder is closed and the banner loads.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadAds();
                }
            });
        } else {
            loadAds();
        }

        btnStart = findViewById(R.id.btnStart);
        popUpMenu = findViewById(R.id.popUpMenu);
        gvAdsView = findViewById(R.id.HorizontalListView);

        // Below Android 6.0 hasPermissions reports true, so the request is made only where runtime
        // permissions exist and at least one is missing.
        if (!hasPermissions(TUD_StartActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        if (TUD_AppStatusBanner.getInstance(this).isOnline(TUD_StartActivity.this)) {
            // Any exception while setting up the loader or the grid is swallowed, which leaves the
            // grid without items.
            try {
                initImageLoader(TUD_StartActivity.this);
                // The load flag lives in TUD_Icon_Utils for the whole process: when it is set, the
                // lists from an earlier fetch are reused and the grid is filled at once; otherwise
                // the flag is set before the fetch starts, so reopening this screen does not start
                // a second fetch.
                if (TUD_Icon_Utils.load) {
                    adapter = new SimpleAdapter();
                    gvAdsView.setAdapter(adapter);
                } else {
                    TUD_Icon_Utils.load = true;
                    new GetImagebennerIcon().execute();
                }
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(TUD_StartActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

        }

        btnStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(TUD_StartActivity.this, TUD_MainActivity.class);
                startActivity(in);

            }
        });
        popUpMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openPopupMenu(getApplicationContext(), popUpMenu);

            }
        });
        // Runs after btnStart is found above, because setLayout replaces its layout parameters.
        setLayout();
    }

    /**
     * Returns false at the first permission not granted; below Android 6.0, or with a null context
     * or null permission list, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The context argument is not read; the inflater and the list adapter both use the application
     * context.
     */
    @SuppressLint("NewApi")
    public void openPopupMenu(Context context, ImageView ivBtnMenu) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tud_popupdialog, null);
        ListView lv = popupView.findViewById(R.id.listView1);

        lv.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                R.layout.tud_menu_list_items, R.id.textdata, menuItems));
        final PopupWindow mDropdown = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable and given a background so a touch outside closes it; it is
        // anchored to the top-right of the screen, lowered by the checkbox_popup_y dimension.
        mDropdown.setBackgroundDrawable(new BitmapDrawable());
        mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
        mDropdown.showAtLocation(ivBtnMenu, Gravity.TOP | Gravity.RIGHT, 0, (int) this.getResources()
                .getDimension(R.dimen.checkbox_popup_y));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                switch (position) {
                    case 0:
                        // The share text joins the app name with a store link built from this
                        // package name; any failure is ignored and the popup is still closed.
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString
                                    (R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(shareIntent, "Share Using"));
                        } catch (Exception e) {
                        }
                        mDropdown.dismiss();
                        break;
                    case 1:
                        // Without an app store to open the link, nothing opens and the popup closes.
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        mDropdown.dismiss();
                        break;
                    case 2:
                        // The target link comes from the moreapps string resource; with no app to
                        // handle it, nothing opens and the popup closes.
                        try {
                            Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string
                                    .moreapps)));
                            startActivity(moreAppsIntent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        mDropdown.dismiss();
                        break;
                    case 3:
                        // Opens an activity inside this app, so no lookup failure is caught here.
                        Intent in = new Intent(TUD_StartActivity.this, TUD_PrivacyPolicy.class);
                        startActivity(in);
                        mDropdown.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Reports whether a package is installed: getPackageInfo throws for an unknown name, and any
     * exception counts as not installed. GetImagebennerIcon uses it to drop apps the user already
     * has.
     */
    private boolean checkPackageExist(String pacname) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pacname, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Configures the shared ImageLoader singleton. LIFO order makes the most recently requested
     * images, the cells that just came into view, load first. Disk cache files are named by an MD5
     * hash of the image address, and worker threads run at priority NORM_PRIORITY - 2, which is 3.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Sizes the start button in proportion to the screen, using integer division: a 1080x1920
     * screen gives 657x657, and a 720x1280 screen gives 438x438. On other aspect ratios the button
     * is not square.
     */
    void setLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 657) / 1080, (getResources()
                .getDisplayMetrics().heightPixels * 657) / 1920);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        btnStart.setLayoutParams(params);
    }

    /**
     * The privacy policy link and publisher id come from string resources; the context argument is
     * not read.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(TUD_StartActivity.this)
                .addCustomLogTag("CUSTOM_TAG")//Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) //Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) //Add your admob publisher id
                .build();
    }

    /**
     * The single entry point both consent paths in onCreate end in.
     */
    private void loadAds() {
        loadBanner();

    }
    /**
     * Writes isDone = true to the consentpreff file; apply saves it in the background.
     */
    void setPref() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Reads the flag setPref writes, defaulting to false, so the dialog can show on a fresh
     * install.
     */
    boolean isConsentDone() {
        SharedPreferences preff = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preff.getBoolean("isDone", false);
    }

    /**
     * Returns false when there is no active network, which getActiveNetworkInfo reports as null,
     * or when that network is not connected.
     */
    private boolean isNetworkAvailable() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // The ad request is built by ConsentSDK for this activity, so the banner follows whatever
        // consent it holds.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Grid adapter over the promoted apps: its count is the size of TUD_Icon_Utils.packArr, and
     * each position reads the package and name at the same index.
     */
    class SimpleAdapter extends BaseAdapter {

        private SimpleAdapter() {
            // Stores the options in the outer imgoptions field: a transparent placeholder while
            // loading, memory and disk caching, and RGB_565 bitmaps at 2 bytes per pixel.
            imgoptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(android.R.color.transparent)
                    .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public int getCount() {
            return TUD_Icon_Utils.packArr.size();
        }

        public Object getItem(int position) {
            return TUD_Icon_Utils.packArr.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one promoted app: its icon from the network, its name, a randomly chosen frame
         * image and an install button.
         */
        @SuppressWarnings({"deprecation", "unused"})
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Random random = new Random();
            int uppBound = 3;
            // nextInt(3) yields 0, 1 or 2, so the frame is frm0, frm1 or frm2. It is chosen again
            // on every bind, so a cell's frame can change when the grid rebinds it.
            int pos = random.nextInt(uppBound);
            String mPackageName = getPackageName();
            int resourceId = getResources().getIdentifier(mPackageName + ":drawable/" + "frm" + pos,
                    null, null);
            Bitmap b = BitmapFactory.decodeResource(getResources(), resourceId);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // Rows are inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.tud_online_applist, null);
                holder = new ViewHolder();

                holder.imageView = convertView
                        .findViewById(R.id.icon);
                holder.img = convertView.findViewById(R.id.img);
                holder.tvTitle = convertView
                        .findViewById(R.id.title);
                holder.btndownload = convertView
                        .findViewById(R.id.btn_install);

                holder.ll_row = convertView.findViewById(R.id.ll_row);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon address is the addUrl1icon string followed by the package name and ".png",
            // so the package "a.b" maps to addUrl1icon + "a.b.png".
            String iconUrl = getResources().getString(
                    R.string.addUrl1icon)
                    + TUD_Icon_Utils.packArr.get(position) + ".png";

            imgLoader.displayImage(iconUrl,
                    holder.imageView, imgoptions);

            // namearr must hold an entry for every position in packArr, which GetImagebennerIcon
            // keeps by filtering both lists with the same test.
            holder.tvTitle.setText("" + TUD_Icon_Utils.namearr.get(position));
            holder.img.setImageBitmap(b);
            // The listener is set again on every bind because a recycled button must open the app
            // at its new position.
            holder.btndownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=" + TUD_Icon_Utils.packArr.get
                                (position)));
                        // The click is counted before the store page opens, so it is still sent
                        // when no store app handles the link; that failure is swallowed.
                        new TUD_Request_clickcounter(TUD_Icon_Utils.packArr.get(position), getPackageName
                                (), "icon")
                                .execute();

                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            ImageView img;
            TextView tvTitle;
            Button btndownload;
            LinearLayout ll_row;
        }
    }

    /**
     * Fetches the promoted app lists, keeps only the apps not installed here, and fills the grid
     * when at least one remains.
     */
    public class GetImagebennerIcon extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and completes before doInBackground starts.
            TUD_ConstantsBanner.PACKAGE_NAME = getResources().getString(R.string.packagename);
        }

        @Override
        public Boolean doInBackground(Void... arg0) {
            TUD_URLsearchBanner search = new TUD_URLsearchBanner();
            // Both lists are fetched in the background, so network work stays off the UI thread.
            TUD_ConstantsBanner.apppackagenamelistbanner = search.get_app_packagename_listbanner_icon();
            TUD_ConstantsBanner.appnamelistbanner = search.get_app_name_listbanner();
            // Fresh lists replace the static ones, so each fetch starts from empty rather than
            // appending to a previous result.
            TUD_Icon_Utils.namearr = new ArrayList<>();
            TUD_Icon_Utils.packArr = new ArrayList<>();
            int size;
            if (TUD_ConstantsBanner.apppackagenamelistbanner != null) {
                size = TUD_ConstantsBanner.apppackagenamelistbanner.length;
                // Keeps package i only when it is not installed: packages [p0, p1, p2] with p1
                // installed give packArr [p0, p2].
                for (int i = 0; i < size; i++) {
                    if (!checkPackageExist(TUD_ConstantsBanner.apppackagenamelistbanner[i]))
                        TUD_Icon_Utils.packArr.add(TUD_ConstantsBanner.apppackagenamelistbanner[i]);
                }
                int nameCount = TUD_ConstantsBanner.appnamelistbanner.length;
                // Name i is kept under the same test as package i, so both lists drop the same
                // indices: names [n0, n1, n2] give namearr [n0, n2] in the example above.
                for (int i = 0; i < nameCount; i++) {
                    if (!checkPackageExist(TUD_ConstantsBanner.apppackagenamelistbanner[i]))
                        TUD_Icon_Utils.namearr.add(TUD_ConstantsBanner.appnamelistbanner[i]);

                }
                // True only when at least one uninstalled app remains; an empty result leaves the
                // grid without an adapter.
                if (TUD_Icon_Utils.packArr.size() > 0)
                    return true;
                else
                    return false;

            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is kept in TUD_Icon_Utils; the adapter is built only on success, on the
            // UI thread.
            TUD_Icon_Utils.packageisLoad = result;
            if (result) {
                adapter = new SimpleAdapter();
                gvAdsView.setAdapter(adapter);
            }
        }
    }
}
