package com.solvalix.cupcx.util;

/**
 * Receives the progress of an UnoUploader firmware upload.
 */
public interface UnoDelegate {
	/** Share of the pages sent so far, 0..1. */
	void progress(float progress);

	/** The last page is written and the board left programming mode; sender is the uploader. */
	void complete(Object sender);
}
