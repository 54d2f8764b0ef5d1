package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

public class ClearTextTouchListener implements View.OnTouchListener {
    public final AppsListActivity activity;

    public ClearTextTouchListener(AppsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a clear tap when its X, within the field, lies within the
            // drawable's width of the field's right edge.
            if (event.getX() >= (activity.searchEdit.getWidth() - activity.searchEdit.getCompoundDrawables()[2].getBounds().width())) {
                // Clear button
                activity.searchEdit.setText("");
                return true;
            }
        }
        // Other touches return false so the field still handles them normally.
        return false;
    }
}
