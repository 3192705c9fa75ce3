/*
 * Shows a cropped image the user picks and a team logo chosen from thumbnails, then saves or
 * shares a PNG capture of the logo layout. Picking and cropping go through the Crop library's
 * activities and return through onActivityResult. Thumbnails built by UtilImageEffect.loadEffects
 * call the static changeLogoImage, which writes to the static logo view that Init sets, so Init
 * must run first and onDestroy clears the statics. SaveTask writes off the main thread, while
 * sharing writes on it and opens a chooser; picking, saving and sharing each show an interstitial
 * only when one is loaded.
 */
package com.qualalio.cricket.team.logo.maker.change.dp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class LogoCreator extends Activity implements LogoEffectInterface,
		View.OnClickListener {

	File folder;
	private ImageView galleryImage, logoSave, logoShare;
	private RelativeLayout logo_relativelayout;
	/**
	 * Set by the share branch only; SaveTask uses its own local file.
	 */
	File file = null;
	public static final String link = "https://play.google.com/store/apps/details?id=com.qualalio.cricket.team.logo.maker.change.dp";
	/**
	 * Holds the last shared capture; changeLogoImage and onDestroy null it.
	 */
	private static Bitmap img_bitmap = null;
	/**
	 * The time in milliseconds, so that each share gets a file of its own.
	 */
	long current_time;
	private InterstitialAd mInterstitialAd;
	/**
	 * Static so changeLogoImage, which has no instance, can reach the view; null until Init runs.
	 */
	private static ImageView logo ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logocreator_activity);
		BannerAdmob();
		InterstitialAdmob();
		// Init comes before initLogoThumbnails so logo is set before any thumbnail can be clicked.
		Init();
		initLogoThumbnails();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics would otherwise keep this instance's views and bitmaps after it is gone.
		logo = null;
		img_bitmap = null;
		UtilImageEffect.context = null;
	}

	private void Init() {
		logo_relativelayout = findViewById(R.id.logolayout);
		galleryImage = findViewById(R.id.g_image);
		logo = findViewById(R.id.logo);
		// paki, first in LOGOARRAY, is the logo shown before any thumbnail is chosen.
		logo.setBackgroundResource(R.drawable.paki);
		logoSave = findViewById(R.id.saveLogo);
		logoShare = findViewById(R.id.shareLogo);
		logoSave.setOnClickListener(this);
		logoShare.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_select) {
			// Cleared before the picker opens, so a cancelled pick leaves the view empty.
			galleryImage.setImageDrawable(null);
			Crop.pickImage(this);
			// Shown only when already loaded; the listener from InterstitialAdmob loads the next
			// one after it closes.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// A successful pick starts cropping and a failed or cancelled one does nothing; crop
		// results pass on whatever their code, and handleCrop decides.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(result.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
	}

	private void beginCrop(Uri source) {
		// Every crop writes the same cache file, replacing the previous crop.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		// asSquare fixes a 1:1 aspect; the result returns with Crop.REQUEST_CROP.
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			galleryImage.setImageURI(Crop.getOutput(result));
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEffectSelect(int index) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveLogo:
			// execute calls onPreExecute synchronously, so the layout is captured before the
			// interstitial below appears.
			new SaveTask().execute();
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			break;
		case R.id.shareLogo:
			// For a time of 123456 the file below is frm123456.png in the CricketTeamlogoMaker
			// folder.
			current_time = Calendar.getInstance().getTimeInMillis();
			logo_relativelayout.setDrawingCacheEnabled(true);
			// Unlike SaveTask, this writes the drawing cache itself, not a copy, on the main
			// thread.
			img_bitmap = logo_relativelayout.getDrawingCache();
			folder = new File(Environment.getExternalStorageDirectory(),
					"CricketTeamlogoMaker");

			if (!folder.exists()) {
				folder.mkdirs();
			}
			file = new File(folder.getAbsolutePath() + File.separator + "frm"
					+ current_time + ".png");

			FileOutputStream ostream=null;
			try {
				ostream = new FileOutputStream(file);
				// For PNG the quality argument 10 is ignored, as PNG is lossless.
				img_bitmap
						.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				// Leaves before the share intent and ad, since there is no file to send.
				break;
			}

			if (ostream != null) {
				try {
					ostream.flush();
					ostream.close();
					logo_relativelayout.setDrawingCacheEnabled(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_TEXT, link); // here link is your
														// playstore url
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
			try {
				startActivity(Intent.createChooser(share, "Share photo"));
			} catch (Exception e) {
			}

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			break;
		}
	}

	public void BannerAdmob() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	public void InterstitialAdmob() {

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloading after each close keeps an ad ready for the next isLoaded check, as a
				// shown interstitial is not shown again.
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
	}

	protected void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void initLogoThumbnails() {
		final LinearLayout logo_lay = findViewById(R.id.logo_lay);
		// Passing this also stores the activity in UtilImageEffect.context, which onDestroy
		// clears.
		UtilImageEffect.loadEffects(this, logo_lay, this, Constants.LOGOARRAY);
	}

	/**
	 * logoId is a drawable id, because it is used as the thumbnail's view id.
	 * Ids with no case here are ignored.
	 */
	public static void changeLogoImage(int logoId) {
		   // Each case clears img_bitmap and sets its own drawable as logo's background; clicking
		   // the thumbnail whose view id is R.drawable.india shows india.
		   switch (logoId) {
	        case R.drawable.india:
	        	 img_bitmap = null;
	             logo.setBackgroundResource(R.drawable.india);
	            break;
	        case R.drawable.austri:
           	 img_bitmap = null;
	             logo.setBackgroundResource(R.drawable.austri);
	            break;
		case R.drawable.afghi:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.afghi);
	            break;
		case R.drawable.bangladesh:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.bangladesh);
	            break;
		case R.drawable.england:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.england);
	            break;
		case R.drawable.w_ind:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.w_ind);
	            break;
		case R.drawable.s_africa:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.s_africa);
	            break;
		case R.drawable.newze:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.newze);
	            break;
		case R.drawable.paki:
	           	 img_bitmap = null;
	           	logo.setBackgroundResource(R.drawable.paki);
	            break;
		}
	}

	/**
	 * Does the same capture and write as the share branch, with a progress dialog. The layout is
	 * copied on the main thread, and doInBackground writes only that copy and its own file.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Built with the task, so new SaveTask() must run on the main thread.
		 */
		ProgressDialog pd = new ProgressDialog(LogoCreator.this);
		Bitmap shown;
		boolean saved;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("\tPlease Wait....");
			pd.show();
			logo_relativelayout.setDrawingCacheEnabled(true);
			// An immutable ARGB_8888 copy keeps the background thread off the view's cache, which
			// the next line releases.
			shown = logo_relativelayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
			logo_relativelayout.setDrawingCacheEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// These locals shadow the fields, so saving never changes the file a later share
			// sends.
			long current_time = Calendar.getInstance().getTimeInMillis();
			File folder = new File(Environment.getExternalStorageDirectory(),
					"CricketTeamlogoMaker");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folder.getAbsolutePath() + File.separator + "frm"
					+ current_time + ".png");
			FileOutputStream ostream=null;
			try {
				ostream = new FileOutputStream(file);
				// compress reports whether it wrote; a FileNotFoundException leaves saved false
				// and ostream null.
				saved = shown
						.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (ostream != null) {
				try {
					ostream.flush();
					ostream.close();
				} catch (IOException e) {
					// A failed flush or close may leave a partial file, so it counts as not saved.
					saved = false;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The task returns nothing, so saved is how the outcome reaches this main-thread step.
			Toast.makeText(getApplicationContext(), saved
					? "Image Saved In Cricket Team logo Maker Folder" : "Image could not be saved",
					Toast.LENGTH_SHORT).show();
		}
	}
}
