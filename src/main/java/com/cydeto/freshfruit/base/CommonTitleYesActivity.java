package com.cydeto.freshfruit.base;

import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;

/**
 * Base for screens with the common title bar (layout/titlebar_common: back_btn, title_text).
 * Subclasses call setContentView then setTitleText; the back button finishes the screen.
 */
public class CommonTitleYesActivity extends BaseActivity {
	private TextView titleText;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The title views exist only after the layout is set, so every setContentView overload
		// binds them again.
		initTitle();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitle();
	}

	private void initTitle() {
		titleText = (TextView) findViewById(R.id.title_text);
		View back = findViewById(R.id.back_btn);
		// Layouts without back_btn are allowed. They get no back handler.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
		// The activity title is set even when the layout has no title_text.
		setTitle(title);
	}
}
