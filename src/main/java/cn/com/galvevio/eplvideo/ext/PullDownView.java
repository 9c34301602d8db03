/*
 * Adds a hidden update bar above the list it wraps and lets the user pull the bar into view.
 * onInterceptTouchEvent watches touches and takes over once a downward drag starts at the list's
 * top. onTouchEvent then moves the bar by half the finger's travel, and turns the arrow and text
 * once the bar's height is passed. On release it either starts updating or hides the bar again.
 * update and endUpdate switch the updating state, and pulls are ignored from update until
 * endUpdate.
 */
package cn.com.galvevio.eplvideo.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.R;

/**
 * Holds a list under the update bar (layout vw_update_bar). Pulling the list down from its top past
 * the bar's height and letting go shows the updating state and calls UpdateHandle.onUpdate.
 */
public class PullDownView extends LinearLayout {

	public interface UpdateHandle {
		void onUpdate();
	}

	private UpdateHandle updateHandle;
	private View updateBar;
	private ImageView arrow;
	private TextView title;
	private ProgressBar progressBar;
	private int barHeight;
	private float downY = -1;
	private boolean isUpdating = false;
	private String updateDate = null;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		barHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		updateBar = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		arrow = (ImageView) updateBar.findViewById(R.id.arrow_pic);
		title = (TextView) updateBar.findViewById(R.id.tv_title);
		progressBar = (ProgressBar) updateBar.findViewById(R.id.updating_ProgressBar);
		// Index 0 places the bar before the list, which is why isListAtTop looks for the list at
		// index 1.
		addView(updateBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		setBarOffset(0);
	}

	public void setUpdateHandle(UpdateHandle handle) {
		this.updateHandle = handle;
	}

	/** How far the bar shows: 0 hidden, barHeight whole. */
	private void setBarOffset(int offset) {
		LayoutParams params = (LayoutParams) updateBar.getLayoutParams();
		// The bar hides behind a negative top margin: offset 0 gives -barHeight, which moves it
		// fully above the view, and offset barHeight gives 0, which shows all of it.
		params.topMargin = offset - barHeight;
		updateBar.setLayoutParams(params);
	}

	private void showPulling(int offset) {
		setBarOffset(offset);
		progressBar.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		// Past this point a release will update, so the arrow turns and the text asks the user to
		// let go.
		boolean release = offset >= barHeight;
		arrow.setRotation(release ? 180 : 0);
		setTitle(release ? R.string.release_update : R.string.drop_dowm);
	}

	private void setTitle(int resId) {
		String text = getResources().getString(resId);
		title.setText(updateDate == null ? text : text + "\n" + "最后更新: " + updateDate);
	}

	private boolean isListAtTop() {
		View list = getChildCount() > 1 ? getChildAt(1) : null;
		if (list instanceof AbsListView) {
			AbsListView listView = (AbsListView) list;
			// An empty list counts as being at the top, and so does a first row not scrolled above
			// the padding; a second child that is not an AbsListView, or no second child, always
			// counts.
			return listView.getChildCount() == 0
					|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !isUpdating && downY >= 0) {
			// Takes over the gesture once it pulls down from the list's top.
			return event.getY() - downY > 10 && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return true;
		}
		// downY is -1 after a release, so moves without a fresh down go to the default handling,
		// as does any gesture while updating.
		if (isUpdating || downY < 0) {
			return super.onTouchEvent(event);
		}
		// The offset is half the drag and never below 0. With a 60 px bar, a 150 px pull gives 75
		// and updates on release; a 100 px pull gives 50 and does not.
		int offset = (int) Math.max(0, (event.getY() - downY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showPulling(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// A cancel never updates, even past the bar's height; it only hides the bar.
			if (offset >= barHeight && event.getAction() == MotionEvent.ACTION_UP) {
				update();
				if (updateHandle != null) {
					updateHandle.onUpdate();
				}
			} else {
				setBarOffset(0);
			}
			return true;
		default:
			return true;
		}
	}

	/** Shows the bar in its updating state. */
	public void update() {
		isUpdating = true;
		setBarOffset(barHeight);
		arrow.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		setTitle(R.string.doing_update);
	}

	/** Hides the bar; a date given becomes the last update time. */
	public void endUpdate(String date) {
		isUpdating = false;
		if (date != null) {
			// A null date, as after a failed load, keeps the previous last update time in the
			// text.
			updateDate = date;
		}
		setBarOffset(0);
		progressBar.setVisibility(View.GONE);
		setTitle(R.string.drop_dowm);
	}

	public void setUpdateDate(String date) {
		this.updateDate = date;
		setTitle(isUpdating ? R.string.doing_update : R.string.drop_dowm);
	}
}
