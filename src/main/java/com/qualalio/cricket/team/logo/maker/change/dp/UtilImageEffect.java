package com.qualalio.cricket.team.logo.maker.change.dp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class UtilImageEffect {
	public static int position = 0;
	static Context context;

	/**
	 * Replaces the contents of lay with one square thumbnail for each drawable id, in array order.
	 * A click calls LogoCreator.changeLogoImage with that id.
	 */
	public static void loadEffects(final Context context,
			final LinearLayout lay, final LogoEffectInterface effectListener,
			final int effects[]) {
		UtilImageEffect.context = context;
		final int THUMBNAIL_SIZE = (int) context.getResources().getDimension(
				R.dimen.thumbnail_size);
		if (lay != null) {
			lay.removeAllViewsInLayout();
		}
		for (int i = 0; i < effects.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			final ImageView imageView = new ImageView(context);
			// These margins are raw pixels, while THUMBNAIL_SIZE comes from a dimension resource.
			params.setMargins(20, 5, 30, 5);
			imageView.setLayoutParams(params);
			imageView.setImageResource(effects[i]);
			// the drawable id doubles as the view id to identify the chosen logo
			imageView.setId(effects[i]);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogoCreator.changeLogoImage(imageView.getId());
				}

			});

			lay.addView(imageView);
		}

	}

}
