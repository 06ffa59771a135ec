/*
 * A full-width popup built from popup_window_vip. It has two option views that share the caller's
 * click listener and a cancel view that dismisses the popup. A touch released above the inner
 * panel also dismisses it. The window takes focus, closes on outside touches, uses a translucent
 * background and runs the popup_window_anim_style animation.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import tw.misano.cecommon.ResourceIds.Id;
import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.ResourceIds.StyleRes;

public class VipPopupWindow extends PopupWindow {

	/**
	 * onClickListener receives clicks from both the comment view and the buy-VIP view, so it can
	 * tell them apart by the clicked view. The popup stays open after those clicks unless the
	 * listener dismisses it.
	 */
	public VipPopupWindow(Context context, View.OnClickListener onClickListener) {
		this.contentView = LayoutInflater.from(context).inflate(Layout.popup_window_vip,
				null);
		this.commentView = (TextView) this.contentView
				.findViewById(Id.f_popup_window_comment);
		this.buyVipView = (TextView) this.contentView
				.findViewById(Id.f_popup_window_buy_vip);
		this.cancelView = (TextView) this.contentView
				.findViewById(Id.f_popup_window_cancel);

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.commentView.setOnClickListener(onClickListener);
		this.buyVipView.setOnClickListener(onClickListener);

		this.setOutsideTouchable(true);

		this.contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is relative to the panel's parent, while event.getY is relative to the
				// content view, so the comparison lines up when the panel sits directly inside the
				// content view.
				int panelTop = contentView.findViewById(Id.f_popup_window).getTop();

				int y = (int) event.getY();

				// a tap above the popup panel closes the window
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < panelTop) {
						dismiss();
					}
				}

				// Returning true consumes every touch that reaches the content view, including
				// ones that do not dismiss it.
				return true;
			}
		});

		this.setContentView(contentView);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setAnimationStyle(StyleRes.popup_window_anim_style);
	}

	/**
	 * Declared after the constructor but assigned at its start, before any use.
	 */
	private View contentView;

	private TextView commentView, buyVipView, cancelView;
}
