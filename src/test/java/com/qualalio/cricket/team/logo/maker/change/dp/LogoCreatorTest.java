package com.qualalio.cricket.team.logo.maker.change.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoCreatorTest {
	/**
	 * PHOTO fills every test photo, so any pixel that comes from the photo reads as PHOTO. PAKI is
	 * the colour the tests expect where the logo is drawn: at pixel 48,48 of the starting logo and
	 * at the centre of a saved PNG.
	 */
	static final int PHOTO = Color.CYAN, PAKI = 0xFF006400;

	/** Starts the manifest's launcher activity, as the device does. */
	static LogoCreator start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the launch intent through the package manager checks that the manifest really
		// names LogoCreator as the launcher. setup() then takes the activity through create,
		// start, resume and visible, so its views have laid-out sizes.
		assertEquals(LogoCreator.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(LogoCreator.class, launch).setup().get();
	}

	static Bitmap bitmap(Drawable drawable) {
		// The cast fails with ClassCastException for any drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * Writes a width by height image of solid PHOTO to "photo.png" in the cache, replacing the
	 * file on each call. PNG is lossless, so exact pixel comparisons on the result hold.
	 */
	static Uri photo(Context context, int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Runs the background work queued before it, then what it posted to the main thread. */
	static void finishBackgroundWork() throws Exception {
		FutureTask<Void> after = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so once this empty task's get()
		// returns, every AsyncTask queued before it has finished its background step. idle() then
		// runs the results and toasts those tasks posted to the main thread; without it, the toast
		// checks would still see the previous toast.
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File savedPng() {
		// listFiles returns null when the folder does not exist, so the length check fails with a
		// NullPointerException in that case. The file name must be "frm" followed by exactly 13
		// digits.
		File[] files = new File(Environment.getExternalStorageDirectory(), "CricketTeamlogoMaker").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("frm\\d{13}\\.png"));
		return files[0];
	}

	/** The PNG is the photo area as shown: the photo at its corner, the logo at its centre. */
	static void assertShowsPhotoArea(LogoCreator activity, File png) {
		View area = activity.findViewById(R.id.logolayout);
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		// The saved image must have the laid-out size of the photo area. Pixel 1,1 must come from
		// the photo and the centre from the logo.
		assertEquals(area.getWidth(), saved.getWidth());
		assertEquals(area.getHeight(), saved.getHeight());
		assertEquals(PHOTO, saved.getPixel(1, 1));
		assertEquals(PAKI, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	static void showCrop(LogoCreator activity) throws Exception {
		// A 40 by 40 photo is already square, so it skips the pick and crop screens and is
		// delivered as if the crop had succeeded.
		Uri photo = photo(activity, 40, 40);
		activity.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
				new Intent().putExtra(MediaStore.EXTRA_OUTPUT, photo));
	}

	static List<String> adLog() {
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			log.add(item.msg);
		}
		return log;
	}

	@Test
	public void opensItsScreen() {
		LogoCreator activity = start();
		LinearLayout thumbnails = activity.findViewById(R.id.logo_lay);
		// The thumbnails must appear in LOGOARRAY order, and each child's id must equal its array
		// entry.
		assertEquals(Constants.LOGOARRAY.length, thumbnails.getChildCount());
		for (int i = 0; i < Constants.LOGOARRAY.length; i++) {
			assertEquals(Constants.LOGOARRAY[i], thumbnails.getChildAt(i).getId());
		}
		ImageView logo = activity.findViewById(R.id.logo);
		assertEquals(PAKI, bitmap(logo.getBackground()).getPixel(48, 48));
		assertTrue(activity.findViewById(R.id.g_image).isShown());
		assertTrue(activity.findViewById(R.id.saveLogo).isShown());
		assertTrue(activity.findViewById(R.id.shareLogo).isShown());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_select));
	}

	@Test
	public void picksAndSquareCropsAPhoto() throws Exception {
		LogoCreator activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_select);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A 60 by 30 photo is not square, so a square result proves that the crop did the
		// squaring.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(photo(activity, 60, 30)));

		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// The crop must write to "cropped" in the cache with a 1:1 aspect ratio.
		assertEquals(Uri.fromFile(new File(activity.getCacheDir(), "cropped")),
				crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
		assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent)
				.setup().get();
		// The library readies its crop frame, and saves the crop, on threads of its own: Done does
		// nothing until the frame is ready.
		View done = cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done);
		// Allows up to 500 tries of 10 ms each, about five seconds, to click Done until the
		// cropper finishes.
		for (int i = 0; i < 500 && !cropper.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			done.performClick();
		}
		// Hands the cropper's result back to LogoCreator as the system would.
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
				shadowOf(cropper).getResultIntent());

		Bitmap shown = bitmap(((ImageView) activity.findViewById(R.id.g_image)).getDrawable());
		assertTrue(shown.getWidth() > 0);
		assertEquals(shown.getWidth(), shown.getHeight());
		assertEquals(PHOTO, shown.getPixel(0, 0));
	}

	@Test
	public void selectIgnoresACancelledPickAndToastsACropError() {
		LogoCreator activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_select);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick must not start a crop.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// With RESULT_ERROR, the Throwable in the "error" extra supplies the toast text.
		activity.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR,
				new Intent().putExtra("error", new IllegalStateException("Cannot read the photo")));
		assertEquals("Cannot read the photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachThumbnailShowsItsLogo() {
		LogoCreator activity = start();
		LinearLayout thumbnails = activity.findViewById(R.id.logo_lay);
		ImageView logo = activity.findViewById(R.id.logo);
		for (int i = thumbnails.getChildCount() - 1; i >= 0; i--) {
			ImageView thumbnail = (ImageView) thumbnails.getChildAt(i);
			thumbnail.performClick();
			// sameAs compares the two bitmaps pixel by pixel, so each click must put that
			// thumbnail's exact image in the logo's background.
			assertTrue(bitmap(logo.getBackground()).sameAs(bitmap(thumbnail.getDrawable())));
		}
	}

	@Test
	public void savesThePhotoAreaAsAPng() throws Exception {
		LogoCreator activity = start();
		showCrop(activity);
		// A plain file where the folder should be: the write fails, and the toast says so.
		File blocked = new File(Environment.getExternalStorageDirectory(), "CricketTeamlogoMaker");
		// createNewFile returns true only if nothing already existed at that path, so the test
		// starts from a known state.
		assertTrue(blocked.createNewFile());
		activity.findViewById(R.id.saveLogo).performClick();
		finishBackgroundWork();
		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
		// Deleting the blocking file lets the second save create the folder.
		assertTrue(blocked.delete());

		activity.findViewById(R.id.saveLogo).performClick();
		// The progress dialog must already be showing while the save is still queued.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		finishBackgroundWork();
		assertEquals("Image Saved In Cricket Team logo Maker Folder", ShadowToast.getTextOfLatestToast());
		assertShowsPhotoArea(activity, savedPng());
	}

	@Test
	public void sharesThePhotoAreaAsAPng() throws Exception {
		LogoCreator activity = start();
		showCrop(activity);
		activity.findViewById(R.id.shareLogo).performClick();
		// Sharing is checked without finishBackgroundWork, so the PNG must already be written when
		// the chooser starts.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(LogoCreator.link, send.getStringExtra(Intent.EXTRA_TEXT));
		File png = savedPng();
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertShowsPhotoArea(activity, png);
	}

	@Test
	public void showsALoadedInterstitialAfterSelectShareAndSaveThenLoadsAnother() throws Exception {
		LogoCreator activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_select);
		activity.findViewById(R.id.shareLogo).performClick();
		activity.findViewById(R.id.saveLogo).performClick();
		finishBackgroundWork();
		List<String> expected = new ArrayList<>(List.of("AdView.loadAd", "InterstitialAd.loadAd"));
		for (int i = 0; i < 3; i++) {
			expected.addAll(List.of("InterstitialAd.show", "InterstitialAd.loadAd"));
		}
		assertEquals(expected, adLog());
	}

	@Test
	public void showsNoInterstitialWhenNoneHasLoaded() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		LogoCreator activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_select);
		activity.findViewById(R.id.shareLogo).performClick();
		assertEquals(List.of("AdView.loadAd", "InterstitialAd.loadAd"), adLog());
	}
}
