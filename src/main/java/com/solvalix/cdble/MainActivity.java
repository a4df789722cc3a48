/*
 * Activity whose onCreate only calls the base class and sets no layout.
 */
package com.solvalix.cdble;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
