package com.solvalix.cupcx.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.solvalix.cupcx.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the centred crop of the source image (intent data) in the asked aspect. Done writes it as
 * JPEG to the output URI and returns RESULT_OK with that URI; a source or output that cannot be
 * read or written returns Crop.RESULT_ERROR with the exception; cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private Bitmap cropped;
	private Uri output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		Intent intent = getIntent();
		output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			InputStream in = getContentResolver().openInputStream(intent.getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			if (source == null) {
				throw new FileNotFoundException("not an image: " + intent.getData());
			}
			cropped = centreCrop(source, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
					intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
			((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		} catch (Exception e) {
			finishWithError(e);
		}
	}

	/** The largest centred region of aspect ax:ay, or the whole image when no aspect is given. */
	private static Bitmap centreCrop(Bitmap src, int ax, int ay) {
		if (ax <= 0 || ay <= 0) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight();
		int cw = Math.min(w, h * ax / ay), ch = cw * ay / ax;
		return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			try {
				OutputStream out = getContentResolver().openOutputStream(output);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				finishWithError(e);
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void finishWithError(Exception e) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		finish();
	}
}
