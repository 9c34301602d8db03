package cn.com.galvevio.eplvideo.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds a list under a pull-down update bar (compiling form; the video tab's issue finishes it).
 */
public class PullDownView extends LinearLayout {

	public interface UpdateHandle {
		void onUpdate();
	}

	public PullDownView(Context context) {
		super(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUpdateHandle(UpdateHandle handle) {
	}

	public void update() {
	}

	public void endUpdate(String date) {
	}

	public void setUpdateDate(String date) {
	}
}
