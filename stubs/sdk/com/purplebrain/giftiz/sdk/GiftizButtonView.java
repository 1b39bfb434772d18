// Stand-in for the Giftiz SDK's GiftizButtonView: a plain "Giftiz" placeholder view a layout can inflate.
package com.purplebrain.giftiz.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GiftizButtonView extends TextView {
	public GiftizButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Giftiz");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0xE0, 0x40, 0x80));
		setGravity(Gravity.CENTER);
	}
}
