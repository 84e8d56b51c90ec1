package com.app.markeet;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.app.markeet.connection.API;
import com.app.markeet.fragment.FragmentDriverTask;
import com.app.markeet.model.History;
import com.app.markeet.model.OrderStatus;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Reflex;
import com.app.markeet.widget.PDFViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the driver's task lists and actions. */
public class ActivityDriverTest extends AppTest {

    ActivityDriver driver;

    RecyclerView tab(int index) {
        return driver.mFragmentList.get(index).getView().findViewById(R.id.RecyclerView);
    }

    void open() {
        driver = Robolectric.buildActivity(ActivityDriver.class).setup().get();
    }

    static void confirm() {
        idle(100);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    List<History> waiting() throws Exception {
        return API.create().getDriverTasks().execute().body().getData().getWaiting();
    }

    @Test
    public void tasksSplitNewestWaitingFirstAndReloadOnRefresh() throws Exception {
        login();
        History first = placeOrder();
        History second = placeOrder();
        open();
        until(() -> tab(0).getChildCount() == 2);
        List<String> texts = texts(tab(0));
        assertTrue(texts.indexOf("#" + second.getCode()) < texts.indexOf("#" + first.getCode()));
        assertEquals(0, tab(1).getAdapter().getItemCount());

        API.create().orderStatus(new OrderStatus().setOrderId(first.getId()).setStatus("COMPLETED")).execute();
        driver.sendBroadcast(new Intent("refresh.required"));
        until(() -> tab(1).getChildCount() == 1);
        assertTrue(texts(tab(1)).contains("#" + first.getCode()));
    }

    @Test
    public void approveNavigateCompleteAndMenu() throws Exception {
        login();
        History order = placeOrder();
        open();
        until(() -> tab(0).getChildCount() == 1);
        assertTrue(texts(tab(0)).contains("Approve Order"));
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        confirm();
        until(() -> texts(tab(0)).contains("NAVIGATE"));
        assertEquals("APPROVED", waiting().get(0).getStatus());

        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        Intent map = shadowOf(driver).getNextStartedActivity();
        assertTrue(map.getData().toString().startsWith("geo:0,0?q=Home, Jalan Ampang, Kuala Lumpur"));
        until(() -> texts(tab(0)).contains("DISPATCHING"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        tab(0).getChildAt(0).findViewById(R.id.cvTop).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(menu.getMenu().findItem(R.id.acSendInvoice).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.acViewInvoice));
        Intent[] viewer = new Intent[1];
        until(() -> (viewer[0] = shadowOf(driver).getNextStartedActivity()) != null);
        assertEquals(PDFViewer.class.getName(), viewer[0].getComponent().getClassName());

        tab(0).getChildAt(0).findViewById(R.id.btnLeft).performClick();
        confirm();
        until(() -> tab(1).getChildCount() == 1);
        assertEquals(0, waiting().size());
    }

    @Test
    public void rejectMovesOrderToCompleted() throws Exception {
        login();
        placeOrder();
        open();
        until(() -> tab(0).getChildCount() == 1);
        tab(0).getChildAt(0).findViewById(R.id.btnLeft).performClick();
        confirm();
        until(() -> tab(1).getChildCount() == 1);
        assertTrue(texts(tab(1)).contains("REJECTED"));
    }

    /** The navigation address: lat/lng and name as given, the second line only without a number. */
    @Test
    public void navigationAddressBuilding() {
        open();
        assertEquals("geo:3.1,101.6(Home)?q=Block A, Home, 12 Jalan Ampang",
                navigate(driver.mFragmentList.get(0), "{\"latlng\":\"3.1,101.6\",\"name\":\"Home\",\"features\":\"Block A\",\"address\":\"12 Jalan Ampang\",\"address2\":\" 50450\"}"));
        assertEquals("geo:3.1,101.6?q=Jalan Ampang 50450",
                navigate(driver.mFragmentList.get(0), "{\"latlng\":\"3.1,101.6\",\"address\":\"Jalan Ampang\",\"address2\":\" 50450\"}"));
        assertEquals("geo:0,0?q=Office, Jalan Ampang, KL",
                navigate(driver.mFragmentList.get(0), "{\"name\":\"Office\",\"address\":\"Jalan Ampang,\",\"address2\":\" KL\"}"));
    }

    String navigate(FragmentDriverTask tasks, String place) {
        Button button = new Button(driver);
        button.setId(R.id.btnRight);
        button.setTag(Reflex.inflate("{\"id\":7,\"code\":\"ED7\",\"status\":\"APPROVED\",\"place\":" + place + "}", History.class));
        tasks.onClick(button);
        return shadowOf(driver).getNextStartedActivity().getData().toString();
    }
}
