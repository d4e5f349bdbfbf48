/*
 * Shows a swipeable pager of photos bundled as app assets, and lets the user share the current
 * photo or set it as wallpaper. Each page is built from three parallel string-array resources
 * (file, title, caption) read at the same index. Setting a wallpaper first goes through a
 * storage-permission request. It then either streams the asset straight into WallpaperManager, or
 * copies it to the public Pictures folder, registers it with MediaStore and offers an attach-data
 * chooser. A shared captionsShown flag is pushed into live page fragments through a weak-reference
 * cache kept by the adapter, and is saved and restored under the key CaptionState.
 */
package com.mivorio.dev500504.app654651;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own ViewPager page-change listener, so swipes and selections re-apply the caption
 * state to the pages around the current one.
 */
public class Gallery99535_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker instance is shared by every instance of this activity; checkAccess
     * delegates to it.
     */
    private static MivorioActivity.AccessChecker unlockChecker = new MivorioActivity.AccessChecker();
    /**
     * Set to 2 before any permission request is made, and onRequestPermissionsResult acts only on
     * that code.
     */
    private int permissionRequestCode;

    /**
     * Serves one PhotoViewerFragment per entry in the photo file array and records each
     * instantiated fragment by position, so the activity can reach live pages directly.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let pages the state adapter drops be collected; entries can hold cleared
         * references, so readers must null-check get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class removes the page, the cached reference for that position is
            // cleared, but the map entry itself stays.
            super.destroyItem(container, position, object);

            WeakReference<?> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Page count follows the file array only; getItem indexes the title and caption arrays
            // with the same position, so they must be at least as long.
            return Gallery99535_Content.this.getResources().getStringArray(R.array.Gallery99535_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery99535_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery99535_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery99535_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery99535_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Uses the same asset folder prefix as getPhotoPath, and passes the current
                    // caption flag and the shared image loader so that new pages start in the
                    // activity's caption state.
                    return PhotoViewerFragment.newInstance("Gallery99535/gallery_654651_500504_99535/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
                }
            }
            // Reached only when resources or one of the arrays is null, in which case the base
            // adapter is handed null for that page.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class hands back the fragment it already holds for this position if there
            // is one, which is why refreshPhotoFragment can use this method as a lookup.
            Object result = super.instantiateItem(container, position);

            if (result != null) {
                // The cast holds because getItem only ever produces PhotoViewerFragment instances.
                PhotoViewerFragment pvf = (PhotoViewerFragment) result;
                WeakReference<?> ref = fragmentCache.get(position);
                if (ref != null) {
                    ref.clear();
                }

                // Replaces any older reference so the cache points at the fragment the pager now
                // holds.
                fragmentCache.put(position, new WeakReference<Fragment>(pvf));
            }

            return result;
        }
    }

    private Gallery99535_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Separate from the local of the same name in onCreate; the local is the one read from the
     * launching intent.
     */
    int initialIndex = -1;
    /**
     * When true, onCreate jumps to the index passed in the launching intent.
     */
    private boolean scrollToExtraIndex = true;

    /**
     * Wallpaper actions exist only when the device check does not restrict them; this flag gates
     * both menus and setPhotoAsWallpaper.
     */
    private boolean wallpaperAllowed = !DeviceCheck.isWallpaperRestricted();
    private boolean shareAllowed = true;
    /**
     * Initial caption state, which also decides whether the captions toggle stays in the options
     * menu.
     */
    private boolean captionsDefault = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery99535_Content.WallpaperSetReceiver();

    /**
     * Toasts success only while this activity has a WallpaperManager change pending, then clears
     * the flag so later wallpaper changes from elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri exportPhoto(int index, boolean bWallpaper) {
        Uri photoUri = null;
        File imageFile = null;
        String thisPhotoPath = getPhotoPath(index);

        if (thisPhotoPath != "") {

            Uri imageUri = Uri.parse(thisPhotoPath);

            if (imageUri != null) {

                String sExt = "";
                String sFileName = "";
// Copy wallpaper to SD card so that external app can open it using intent
                String tempLastSegment = imageUri.getLastPathSegment();
                // The extension keeps its dot: a last segment of a.jpg gives .jpg.
                String tempExt = tempLastSegment.substring(tempLastSegment.lastIndexOf("."));

                if (bWallpaper) {
                    if ((tempLastSegment != null) && (!"".equals(tempLastSegment))) {
                        sFileName = "wallpaper";
                        sExt = tempExt;
                    } else {
                        sFileName = "wallpaper";
                        sExt = ".jpg";
                    }
                } else  {
                    if ((tempLastSegment != null) && (!"".equals(tempLastSegment))) {
                        sFileName = tempLastSegment;
                        sExt = tempExt;
                    } else {
                        sFileName = "image";
                        sExt = ".jpg";
                    }
                }
                File sdCardDirectory = null;

                // Froyo added the public-directory helper; older releases build the same Pictures
                // path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sdCardDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Farming Wallpaper");
                }
                else {
                    sdCardDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Farming Wallpaper");
                }

                // If the folder cannot be created, opening the output stream in copyAssetToFile
                // throws, and the catch below handles it.
                if (!sdCardDirectory.exists()) {
                    sdCardDirectory.mkdirs();
                }

                String sdCardPath = sdCardDirectory.getAbsolutePath();

                if (sdCardPath != null) {
                    sdCardPath= uniqueFilePath(sdCardPath, sFileName, sExt);
                }

                if (sdCardPath != null) {
                    photoUri = Uri.parse(sdCardPath);

                    if (photoUri != null) {
                        imageFile = new File(photoUri.getPath());
                    }
                }

                if (imageFile != null) {

                    try {

                        // openFd only works for assets stored uncompressed in the package; for
                        // compressed ones it throws an IOException, caught below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(thisPhotoPath);

                        copyAssetToFile(afd, imageFile);
// The copy is to the file system, so be sure to get MediaScanner to scan the file
                        sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri ));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return photoUri;
    }

    private static String uniqueFilePath(String dir, String baseName, String extension) {
        int count = 0;
        String sFullName = baseName +  extension;
        File file = new File(dir, sFullName);
        while (file.exists()) {
            count++;
            sFullName = baseName + count + extension;
            file = new File(dir, sFullName);
        }

        return "file://" + dir + File.separator + sFullName;
    }

    /**
     * Pushes the caption flag into the page at index and ignores out-of-range indices, such as the
     * index past the last page that onPageScrolled can pass. instantiateItem returns the adapter's
     * existing fragment, or creates one if none exists yet.
     */
    private void refreshPhotoFragment(int index, boolean captionsShown, boolean bForceRedraw)
    {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {

            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

            if (fragment != null) {
                fragment.setCaptionsShown(captionsShown, bForceRedraw);
            }
        }
    }

    private LoadTask loadTask = null;
    /**
     * Set just before a WallpaperManager.setStream call and cleared by the receiver or on failure,
     * so only changes this activity starts produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this copies captionsDefault from above;
     * onCreate then overwrites it.
     */
    private boolean captionsShown = captionsDefault;

    /**
     * Obtained in onCreate and handed to each new page fragment.
     */
    private ImageLoader imageLoader = null;

    /**
     * Streams the asset into destinationPath in 8 KB chunks, replacing any existing content.
     * Errors are printed and rethrown to the caller, and the finally block closes the input stream
     * before the output stream.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destinationPath) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream( destinationPath));
            // read returns -1 at end of stream, and the last chunk can be shorter than the buffer,
            // so only c bytes are written each time.
            for (int c = is.read( buffer );
                 c != -1;
                 c = is.read( buffer ) ) {
                bos.write(buffer,0,c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (is != null) {
                    is.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND for the photo at index, or null when sharing is
     * off or the index gives no asset path. The stream extra is a content Uri whose path is the
     * asset path, so nothing is copied to external storage first.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;

        if (shareAllowed) {
            if (shareAllowed) {
                intent = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to JPEG whatever the asset's extension is.
                intent.setType("image/jpeg");

                String thisPhotoPath = getPhotoPath(index);
                if (thisPhotoPath != "") {
                    String extPhotoPath = "content://com.mivorio.dev500504.app654651.provider.FileAssetProvider/" + thisPhotoPath;
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(extPhotoPath));
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    private String getPhotoPath(int index) {
        // asset path of the photo at the given index, or an empty string
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery99535_photo_files);
        String path = "";

        // Out-of-range indices, including -1, give the empty string, which the callers test for.
        if ((index >= 0) && (index < files.length)) {
            String file = files[index];

            if (file != "") {
                path = "Gallery99535/gallery_654651_500504_99535/" + file;
            }
        }

        return path;
    }

    /**
     * Sets the photo at index as wallpaper when that is allowed. Before Gingerbread, when
     * attach-data is unsupported, the asset is streamed straight into WallpaperManager. Otherwise
     * the photo is exported, a MediaStore content Uri is found or inserted for it, and it is
     * offered through an ACTION_ATTACH_DATA chooser. If no activity handles that, a system
     * fallback or a direct WallpaperManager stream is used instead.
     */
    private void setPhotoAsWallpaper(int index) {
        Uri photoUri;

        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemHelper.supportsAttachData()) {
                // Older than Gingerbread or try Froyo style set wallpaper via WallpaperManager
                String thisPhotoPath = getPhotoPath(index);
                if (thisPhotoPath != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows is recognised as this activity's own.
                        wallpaperPending = true;

                        InputStream picIn = getResources().getAssets().open(thisPhotoPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(picIn);
                        picIn.close();
                        EventLogger.logEvent("Photo", "Set as wallpaper", thisPhotoPath);
                        EventLogger.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperAllowed) {
                    photoUri = null;
                    String thisPhotoPath = getPhotoPath(index);
                    if (thisPhotoPath != "") {
                        // wallpaperAllowed is true here, so the exported copy gets the wallpaper
                        // base name.
                        Uri tempPhotoUri = exportPhoto(index, wallpaperAllowed);
                        File imageFile = new File(tempPhotoUri.getPath());

                        // absolute path of the exported copy
                        String finalFile = imageFile.getAbsolutePath();

                        // look up or insert a MediaStore content uri for the file
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{finalFile}, null);

                        // An existing MediaStore row with the same file path is reused. Otherwise
                        // a row is inserted only if the exported file exists. If neither applies,
                        // photoUri stays null and the chooser is skipped.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, finalFile);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (photoUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Both events are logged before the start attempt, so they are
                            // recorded even when no activity is found.
                            EventLogger.logEvent("Photo", "Set picture as", thisPhotoPath);
                            EventLogger.logEvent("Photo", "Set picture as");

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no chooser target, the helper's fallback is preferred; only
                                // without one is the asset streamed into WallpaperManager, as in
                                // the older-release branch.
                                if (SystemHelper.hasWallpaperFallback()) {
                                    SystemHelper.openWallpaperFallback(this);
                                } else {
                                    try {
                                        if (thisPhotoPath != "") {
                                            try {
                                                wallpaperPending = true;

                                                InputStream picIn = getResources().getAssets().open(thisPhotoPath);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(picIn);
                                                picIn.close();
                                                EventLogger.logEvent("Photo", "Set as wallpaper", thisPhotoPath);
                                                EventLogger.logEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for both wallpaper menus; it asks for WRITE_EXTERNAL_STORAGE and shows an
     * explanation dialog first when the system says a rationale is due. setPhotoAsWallpaper runs
     * here only if permission is already held; otherwise the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {

        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel falls through the switch and does nothing, so the request is made
                        // only on OK.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery99535_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                AlertDialog ad = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.file_save_permission_request))
                        .setPositiveButton(android.R.string.ok, click)
                        .setNegativeButton(android.R.string.cancel, click)
                        .create();
                ad.show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setPhotoAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Acts only on request code 2; on a grant it uses the page that is current when the result
     * arrives, read from the pager at that moment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setPhotoAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    // page scroll state changed
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * scrollIndex is the first visible page, so refreshing it and the next page covers both pages
     * shown during a drag. On the last page the +1 index is out of range and is ignored. The
     * method runs repeatedly while scrolling, so no forced redraw is asked for.
     */
    @Override
    public final void onPageScrolled(int scrollIndex, float x, int offsetPixels) { // when viewpager is scrolled side ways
        refreshPhotoFragment(scrollIndex, captionsShown, false);
        refreshPhotoFragment(scrollIndex + 1, captionsShown, false);
    }

    // page selected
    @Override
    public final void onPageSelected(int position) {
        // Drops the pager's reference to the previous page's view before the newly selected page
        // is refreshed.
        pager.currentPhotoView = null;
        refreshPhotoFragment(position, captionsShown, false);
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean checkAccess() {
        // Delegates to the shared static checker, passing the activity and the argument none.
        return unlockChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids set in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
     * 2 is accepted but does nothing, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int index = pager.getCurrentItem();

        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    // Goes through the permission request; the wallpaper call itself happens there
                    // or in onRequestPermissionsResult.
                    if (wallpaperAllowed)
                        requestStoragePermission();
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (shareAllowed) {
                        Intent intent = createShareIntent(index);
                        // createShareIntent returns null when the photo has no asset path, so the
                        // start is guarded.
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Order matters here. The caption flag is restored before the adapter exists, so the first
     * fragments are built with it. The receiver is registered before any wallpaper action can set
     * wallpaperPending. The launch index is applied only after setAdapter gives the pager its page
     * count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        if (savedInstanceState != null) {
            // A bundle without the key defaults to showing captions.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsDefault;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // The 20 dp page gap is converted to pixels for the screen density, for example 60 px at a
        // density of 3.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this); // register listener with OnPageChangeListener() from current class

        if (scrollToExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int initialIndex = -1;

            if (extras != null) {
                // The index_position extra selects the first page shown; when it is absent or -1
                // the pager stays on page 0, and false skips the scroll animation.
                initialIndex = extras.getInt("index_position", -1);
            }

            if (initialIndex != -1) {
                pager.setCurrentItem(initialIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdManager.setupAds(this, adLayout, AdSettings.Position.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        MenuItem mi = null;

        if (menu != null) {
            if (! captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (! wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {

            mi = menu.add(0,
                    R.id.share, 0,
                    R.string.options_menu_share);

            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mi.setIcon(R.drawable.ic_share_black_24dp);
            }


        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so the receiver does not outlive the destroyed
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            case R.id.captions:
                captionsShown = !captionsShown;
                int currentPosition = pager.getCurrentItem();

                // The current page is refreshed with a forced redraw. Every other live cached
                // fragment gets the new flag without a redraw, and pages not created yet pick it
                // up through getItem.
                refreshPhotoFragment(currentPosition, captionsShown, true);

                for (int position = 0; position < pagerAdapter.getCount(); position++) {
                    WeakReference<Fragment> weakItem = pagerAdapter.fragmentCache.get(position);
                    // Entries whose fragment was collected or cleared by destroyItem give null and
                    // are skipped.
                    Fragment fragment = (weakItem != null) ? weakItem.get() : null;
                    if ((position != currentPosition) && (fragment != null)) {
                        ((PhotoViewerFragment) fragment).setCaptionsShown(captionsShown, false);                    }
                }

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null ) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
