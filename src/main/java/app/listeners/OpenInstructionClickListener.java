/*
 * Opens the Club_Intruction screen from StartActivity with an explicit Intent on each click.
 * StartActivity is not finished here, so it stays on the back stack and pressing back returns to
 * it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.Club_Intruction;

public class OpenInstructionClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public OpenInstructionClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Club_Intruction.class));
    }
}
