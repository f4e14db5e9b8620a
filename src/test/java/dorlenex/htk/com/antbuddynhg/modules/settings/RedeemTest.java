/*
 * Opens the redeem screen as bob and waits for two items. It checks that an item the balance does
 * not cover is dimmed. It then redeems the 10-point item, confirms the dialog and waits for the
 * balance text to drop by 10.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.RedeemActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RedeemTest extends AppTest {
    @Test
    public void redeemingAnItemTakesItsPointsOffTheBalance() {
        click(signIn("bob", "bob-pass"), R.id.ivUserProfile);
        click(next(SettingActivity.class), R.id.ll_setting_redeem);
        RedeemActivity redeem = next(RedeemActivity.class);
        GridView grid = redeem.findViewById(R.id.grid_redeem_item);
        TextView balance = redeem.findViewById(R.id.tv_redeem_point);
        // Items load asynchronously, so the adapter is polled until it exists and holds exactly 2
        // items.
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        // an item the balance does not cover is dimmed
        assertEquals(0.3f, grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_redeem_item).getAlpha(), 0);
        // Item 0 is shown at full alpha and is the one redeemed below.
        assertEquals(1f, grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_redeem_item).getAlpha(), 0);
        // The balance text has the form "<points> <unit>", so the first space-separated token is
        // the number.
        int before = Integer.parseInt(balance.getText().toString().split(" ")[0]);
        assertTrue("bob's balance covers the 10-point item", before >= 10);

        // A click at position 0 with id 0 opens the confirm dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The expected text uses the same format, so a balance of 25 would become "15 " followed
        // by the point string.
        String after = (before - 10) + " " + redeem.getString(R.string.point);
        assertTrue(balance.getText().toString(), waitUntil(() -> after.equals(balance.getText().toString())));
    }
}
