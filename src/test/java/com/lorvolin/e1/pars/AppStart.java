package com.lorvolin.e1.pars;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.e1.pars.activities.LrApp;
import com.lorvolin.e1.pars.activities.PlayerService;
import com.lorvolin.e1.pars.activities.TopChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the host creates PlayerService and hands
 * its binder to the app's bindService, then launches TopChoiceActivity under LrApp. Prints the main list
 * and the bottom sheet's title. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        LrApp app = (LrApp) RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        TopChoiceActivity activity = Robolectric.buildActivity(TopChoiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvGrid);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        System.out.println("Main list:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.tvDescr)).getText());
        }
        System.out.println("Bottom sheet: " + ((TextView) activity.findViewById(R.id.bsTitle)).getText());
    }
}
