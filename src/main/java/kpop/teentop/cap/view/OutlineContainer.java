package kpop.teentop.cap.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame around a pager page; its first child is the page that the adapter returned.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
