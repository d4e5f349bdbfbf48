/*
 * Shows the bundled photos of one gallery as a grid of asset thumbnails and handles taps and long
 * presses on them. A tap starts the photo's content screen with the tapped position. A long press
 * offers wallpaper and share entries. onContextItemSelected handles the wallpaper entry: it checks
 * the storage write permission, and when the grant arrives later it picks up the saved position in
 * onRequestPermissionsResult. applyPhoto then copies the asset to public storage, registers it
 * with MediaStore and opens a "set as" chooser, with direct WallpaperManager routes as fallbacks.
 * A receiver registered in onCreate and unregistered in onDestroy shares the wallpaperPending flag
 * with applyPhoto, so a success toast appears only for changes this screen started.
 */
package com.mivorio.dev500504.app654651;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery99535 extends MivorioActivity {
	
	/**
	 * Shared by every instance of this activity; checkAccess passes it this activity and the key
	 * "none" and returns its answer.
	 */
	private static AccessChecker accessChecker = new AccessChecker();
  /**
   * Request code used by the rationale dialog's OK button; onContextItemSelected sets it to 2, the
   * only code onRequestPermissionsResult handles itself.
   */
  int permissionRequestCode;
  /**
   * Adapter position saved before a permission request, so onRequestPermissionsResult can apply
   * the same photo once the grant arrives.
   */
  private int pendingPhotoPosition;
  /**
   * -1 means not resolved yet; onCreate then fills it from LaunchHelper before initActivity runs.
   */
  int contentId = -1;
	
	@Override
	protected final boolean checkAccess() {
		return accessChecker.check(this, "none");
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

  private int selectedIndex = -1;

  /**
   * Decided once per instance; false keeps the wallpaper entry out of the context menu and makes
   * applyPhoto do nothing.
   */
  private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
  private boolean shareEnabled = true;

  /**
   * Raised just before a stream goes to WallpaperManager and cleared by the receiver or on
   * failure, so outside wallpaper changes show no toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  private int thumbSize = 0;
  private int columnCount = 0;

  /**
   * 0 picks a vertical list and 1 a grid with spacing decoration; any other value falls back to
   * the list.
   */
  private int layoutMode = 1;
  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;

  @Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

  @Override
	protected final String getScreenName() {
		return "Photo Index";
	}

  @Override
  protected final boolean isContextMenuEnabled() {
    return false;
  }

  @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

  /**
   * The item id carries the adapter position and the group id picks the action: 1 sets wallpaper,
   * 3 shares and 2 does nothing. An id of -1 or any other group goes to the superclass.
   */
  @Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;

		int index = item.getItemId();
		if (index != -1) {
			int gid = item.getGroupId();
			switch (gid) {
			case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingPhotoPosition = index;
					// Copying to public storage needs WRITE_EXTERNAL_STORAGE. When it is missing,
					// the photo is applied later from onRequestPermissionsResult; otherwise it is
					// applied right away.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// After an earlier denial the rationale is shown first; only its OK button
						// goes on to request the permission, with permissionRequestCode, which is
						// 2 here.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery99535.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};

							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						applyPhoto(pendingPhotoPosition);
					}
				}
				break;

			case 2:
				break;

			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						// The shared URI is the app's asset file provider authority with the asset
						// path appended; an empty path leaves shareIntent null, so nothing is
						// started.
						String shareUriStr = getPhotoAssetPath(index);
						if (shareUriStr != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev500504.app654651.provider.FileAssetProvider/" + shareUriStr));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				ret = super.onContextItemSelected(item);
				break;
			}
		} else {
			ret = super.onContextItemSelected(item);
		}
		return ret;
	}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered here and unregistered in onDestroy, so the receiver is active for the whole life
    // of the activity.
    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    if (contentId == -1) {
      contentId = LaunchHelper.getContentId(this);
    }
    initActivity();

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

      // Takes a square cell of a third of the shorter side, then rounds the column count up so the
      // cells fill the width exactly. On 1920x1080: min(640, 360) = 360 and 1920/360 = 5; 5 <
      // 5.33, so there are 6 columns and cells of 1920/6 = 320.
      thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
      columnCount = display.getWidth()/thumbSize;
      // Integer division drops the remainder, so comparing with the exact quotient detects a
      // partial column and adds one.
      if (columnCount < (double)(display.getWidth())/thumbSize) {
        columnCount = columnCount + 1;
      }
      thumbSize = display.getWidth()/columnCount;

      // Tells RecyclerView that its own size does not change with the adapter contents, letting it
      // skip a relayout when items change.
      recyclerView.setHasFixedSize(true);

      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this);
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }
    final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdManager.setupAds(Gallery99535.this, contentAdLayout, AdSettings.Position.CONTENT);

  }

  @Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

  @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

  @Override
	protected void onPause() {
		super.onPause();
	}

  @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyPhoto(pendingPhotoPosition);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

  @Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

  /**
   * Responds to ACTION_WALLPAPER_CHANGED. A change this screen did not start finds
   * wallpaperPending false and shows nothing.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Creates one grid item per entry of the thumbnail file-name array; full-size photos come from a
   * separate array through getPhotoAssetPath.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private ImageLoader imageLoader = null;

    int photoIndexArrayId = R.array.Gallery99535_photo_index_files;
    Resources resources = getResources();
    String[] thumbnailFiles = resources.getStringArray(photoIndexArrayId);

    public PhotoAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public final int getItemCount() {
      return thumbnailFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int photoIndex) {
      PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
      if (viewHolder != null && viewHolder.thumbnail != null) {
        // Thumbnails sit in the same asset folder as the full photos. The tag is set to the path
        // before loading and cleared only when loadDrawable returns a drawable at once. Otherwise
        // the view keeps the tag and the ImageTarget built for it.
        String assetPath = "Gallery99535/gallery_654651_500504_99535/" + thumbnailFiles[photoIndex];
        ImageTarget target = new ImageTarget(viewHolder.thumbnail, assetPath);
        viewHolder.thumbnail.setTag(assetPath);
        BitmapDrawable thumb = imageLoader.loadDrawable(assetPath, target);
        if (thumb != null) {
          viewHolder.thumbnail.setImageDrawable(thumb);
          viewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with the parent's context but not attached, because RecyclerView adds the item
      // view itself.
      View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v);
    }


    /**
     * Each cell opens its photo on a tap. When wallpaper or sharing is enabled, it also builds the
     * long-press menu for them.
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail  = null;

      public PhotoViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Cells are square at the size computed in onCreate, so each row spans the screen width.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
        }
      }

      /**
       * The target activity is looked up by name at run time, and a missing class makes the tap do
       * nothing. The index_position extra carries the tapped position. FLAG_ACTIVITY_CLEAR_TOP
       * removes activities above an instance already on the back stack.
       */
      public final void onClick(View v) {
        int adapterPosition = getAdapterPosition();
        try {
          String className = "com.mivorio.dev500504.app654651.Gallery99535_Content";
          Class<?> classObj = Class.forName(className);
          if (classObj != null) {
            Intent intent = new Intent(Gallery99535.this, classObj);
            if (intent != null) {
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.putExtra("index_position", adapterPosition);
              ActivityLauncher.launch(Gallery99535.this, intent);
            }
          }
        }
        catch (ClassNotFoundException e) {
        }
      }

      /**
       * Item ids are the adapter position, and group ids match the cases in onContextItemSelected:
       * 1 for wallpaper, 3 for share.
       */
      public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  private Uri copyPhotoToStorage(int index, boolean forWallpaper) {
    Uri ret = null;
    File destFile = null;
    String source = getPhotoAssetPath(index);
    if (source != "") {
      AssetFileDescriptor fd = null;

      Uri sourceUri = Uri.parse(source);
      if (sourceUri != null) {
        String fileName = sourceUri.getLastPathSegment();
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper) {
          if (fileName != null && !"".equals(fileName)) {
            suffix = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            suffix = ".jpg";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            suffix = ".jpg";
          }
        }

        File path = null;
        // Before API 8 the public Pictures folder is built by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Farming Wallpaper");
        } else {
          path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Farming Wallpaper");
        }
        if (!path.exists()) {
          path.mkdirs();
        }

        String absPath = path.getAbsolutePath();
        if (absPath != null) {
          String outputFilePath = uniqueFileUri(absPath, fileName, suffix);
          Uri outputFileUri;
          if (outputFilePath != null) {
            outputFileUri = Uri.parse(outputFilePath);
            if (outputFileUri != null) {
              destFile = new File(outputFileUri.getPath());
            }
          } else {
            outputFileUri = null;
          }

          ret = outputFileUri;
        }

        // destFile is set only when a unique path was produced. AssetManager.openFd works only for
        // assets stored uncompressed in the package.
        if (destFile != null) {
          try {
            AssetManager am = getResources().getAssets();
            if (am != null) {
              fd = am.openFd(source);
              if (fd != null) {
                copyStream(fd, destFile);
                // The scan broadcast asks the media scanner to index the new file so it can appear
                // in MediaStore.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret);
                if (scanIntent != null) {
                  sendBroadcast(scanIntent);
                }
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return ret;
  }

  /**
   * Prefixes the gallery asset folder to the entry at index in the full-size photo array, and
   * returns an empty string for an empty entry. index must lie inside that array.
   */
  private String getPhotoAssetPath(int index) {
    String path = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery99535_photo_files);
    if (photoFiles[index] != "") {
      path = "Gallery99535/gallery_654651_500504_99535/" + photoFiles[index];
    }
    return path;
  }

  /**
   * Reached from onContextItemSelected only when WRITE_EXTERNAL_STORAGE is already held, or from
   * onRequestPermissionsResult once it is granted, because the chooser route writes to public
   * storage.
   */
  private void applyPhoto(int index) {
    String privateFileUri;
    File actualFile;
    Uri copiedUri;
    if (wallpaperEnabled) {
      // On API 9+, or when SystemHelper.supportsAttachData() is true, the photo is copied to public
      // storage and offered through a "set as" chooser. Otherwise the asset stream is given
      // straight to WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SystemHelper.supportsAttachData()) {
        if (wallpaperEnabled) {
          privateFileUri = getPhotoAssetPath(index);
          if (privateFileUri != "") {
            copiedUri = copyPhotoToStorage(index, wallpaperEnabled);
            actualFile = new File(copiedUri.getPath());
            String realPath = actualFile.getAbsolutePath();

            Uri mediaStoreUri = null;
            // Reuses the MediaStore row whose DATA column equals the copied file's path, or
            // inserts one if the file exists, so ATTACH_DATA receives a content URI.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
              new String[] { realPath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
              mediaStoreUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else {
              if (actualFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, realPath);
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mediaStoreUri = getContentResolver().insert(baseUri, values);
              }
            }
            if (cursor != null) {
              cursor.close();
            }

            if (mediaStoreUri != null) {
              String applyVerbLabel = "Set picture as";
              Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              setAsIntent.setDataAndType(mediaStoreUri, "image/*");
              setAsIntent.putExtra("mimeType", "image/*");
              Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
              // The chooser is started with NEW_TASK. If nothing can handle it, startActivity
              // throws ActivityNotFoundException and the fallbacks below run.
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              EventLogger.logEvent("Photo", applyVerbLabel, privateFileUri);
              EventLogger.logEvent("Photo", applyVerbLabel);
              try {
                startActivity(chooserIntent);
              }
              catch (ActivityNotFoundException e)  {
                // The helper's wallpaper screen is used when available; otherwise the asset is
                // streamed straight to WallpaperManager.
                if (SystemHelper.hasWallpaperFallback()) {
                  SystemHelper.openWallpaperFallback(this);
                } else {
                  try {
                    if (privateFileUri != "") {
                      try {
                        // Raised before setStream so the wallpaper-changed broadcast shows the
                        // success toast. It is lowered on IOException so a later outside change
                        // shows nothing.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(privateFileUri);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(stream);
                        stream.close();
                        EventLogger.logEvent("Photo", "Set as wallpaper", privateFileUri);
                        EventLogger.logEvent("Photo", "Set as wallpaper");
                      } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException npe) {
                  }
                }
              }
            }
          }
        }
      } else {
        privateFileUri = getPhotoAssetPath(index);
        if (privateFileUri != "") {
          try {
            // Same direct route as the fallback above: the flag goes up first for the receiver's
            // toast and comes down if the asset cannot be opened or written.
            wallpaperPending = true;
            InputStream stream = getResources().getAssets().open(privateFileUri);
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            wpm.setStream(stream);
            stream.close();
            EventLogger.logEvent("Photo", "Set as wallpaper", privateFileUri);
            EventLogger.logEvent("Photo", "Set as wallpaper");
          } catch (IOException ioe) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  // Appends a counter to the base name until no file with that name exists.
  private static String uniqueFileUri(String base, String baseName, String ext) {
    String fileName = baseName + ext;
    File f = new File(base, fileName);
    int unique = 0;
    while (f.exists()) {
      unique = unique + 1;
      fileName = baseName + unique + ext;
      f = new File(base, fileName);
    }
    return ContentResolver.SCHEME_FILE + "://" + base + File.separator + fileName;
  }

  /**
   * Copies the asset's bytes into destFile through an 8 KB buffer until read returns -1. Both
   * streams are closed in finally. Any IOException, from copying or from closing, is printed and
   * rethrown to the caller.
   */
  private static void copyStream(AssetFileDescriptor fd, File destFile) throws IOException {
    byte[] buffer = new byte[8192];
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      in = new BufferedInputStream(fd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      while (true) {
        int read = in.read(buffer);
        if (read == -1) {
          break;
        }
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

}
