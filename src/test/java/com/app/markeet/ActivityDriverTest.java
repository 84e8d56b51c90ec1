/*
 * Drives ActivityDriver's two task lists, tab 0 for waiting orders and tab 1 for completed ones,
 * against orders placed on the server. Status changes are made on screen through confirm() or
 * directly through API. waiting() reads the server's waiting list, so results are checked
 * independently of the screen. The tests cover ordering and refresh, the approve-navigate-complete
 * path with the invoice menu, rejection, building the navigation query, failure toasts, and
 * leaving while an update is in flight.
 */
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
import com.app.markeet.utils.FileUtils;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Reflex;
import com.app.markeet.widget.PDFViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's task lists and actions. */
public class ActivityDriverTest extends AppTest {

    /**
     * Set by open(); tab() and the tests read driver only after that.
     */
    ActivityController<ActivityDriver> controller;
    ActivityDriver driver;

    RecyclerView tab(int index) {
        // The fragment's view exists only after setup, so tab() needs open() to have run first.
        return driver.mFragmentList.get(index).getView().findViewById(R.id.RecyclerView);
    }

    void open() {
        controller = Robolectric.buildActivity(ActivityDriver.class).setup();
        driver = controller.get();
    }

    static void confirm() {
        // The cast here is to the framework AlertDialog, not the support one that
        // ActivityCheckoutTest casts to.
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
        // The order placed last is listed above the first one.
        assertTrue(texts.indexOf("#" + second.getCode()) < texts.indexOf("#" + first.getCode()));
        assertEquals(0, tab(1).getAdapter().getItemCount());

        API.create().orderStatus(new OrderStatus().setOrderId(first.getId()).setStatus("COMPLETED")).execute();
        // Tab 1 picks up the order completed through API only after the refresh.required
        // broadcast.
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
        // btnRight first reads "Approve Order"; after confirming, the order is APPROVED on the
        // server and the button shows NAVIGATE.
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        confirm();
        until(() -> texts(tab(0)).contains("NAVIGATE"));
        assertEquals("APPROVED", waiting().get(0).getStatus());

        // On an approved order, btnRight starts a map intent and moves the order to DISPATCHING.
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        Intent map = shadowOf(driver).getNextStartedActivity();
        assertEquals("0,0?q=Home, Jalan Ampang, Kuala Lumpur", map.getData().getSchemeSpecificPart());
        until(() -> texts(tab(0)).contains("DISPATCHING"));

        // Storage permission is granted before the invoice action, which ends by starting
        // PDFViewer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        tab(0).getChildAt(0).findViewById(R.id.cvTop).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // acSendInvoice is hidden in the menu, while acViewInvoice can still be chosen.
        assertFalse(menu.getMenu().findItem(R.id.acSendInvoice).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.acViewInvoice));
        Intent[] viewer = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found.
        until(() -> (viewer[0] = shadowOf(driver).getNextStartedActivity()) != null);
        assertEquals(PDFViewer.class.getName(), viewer[0].getComponent().getClassName());

        // btnLeft, once confirmed, takes the dispatching order out of the waiting list and into
        // tab 1.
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
        // On a new order, btnLeft rejects it, and it is then listed in tab 1 as REJECTED.
        tab(0).getChildAt(0).findViewById(R.id.btnLeft).performClick();
        confirm();
        until(() -> tab(1).getChildCount() == 1);
        assertTrue(texts(tab(1)).contains("REJECTED"));
    }

    /** The navigation address: lat/lng and name as given, the second line only without a number. */
    @Test
    public void navigationAddressBuilding() {
        open();
        // "Home" goes in brackets after the latlng and before the query, and "50450" is dropped
        // because "12 Jalan Ampang" contains a digit.
        assertEquals("3.1,101.6(Home)?q=Block A, Home, 12 Jalan Ampang",
                navigate(driver.mFragmentList.get(0), "{\"latlng\":\"3.1,101.6\",\"name\":\"Home\",\"features\":\"Block A\",\"address\":\"12 Jalan Ampang\",\"address2\":\"50450\"}"));
        // Without a name there are no brackets, and since "Jalan Ampang" has no digit, ", 50450"
        // is appended.
        assertEquals("3.1,101.6?q=Jalan Ampang, 50450",
                navigate(driver.mFragmentList.get(0), "{\"latlng\":\"3.1,101.6\",\"address\":\"Jalan Ampang\",\"address2\":\"50450\"}"));
        // Without a latlng the location is "0,0", and the name still leads the query.
        assertEquals("0,0?q=Office, Unit #3, Jalan Ampang",
                navigate(driver.mFragmentList.get(0), "{\"name\":\"Office\",\"address\":\"Unit #3, Jalan Ampang\"}"));
    }

    /**
     * Builds a detached btnRight holding an APPROVED History and calls the fragment's onClick
     * directly, so no list row or server call is involved. The result is the started intent's text
     * after the scheme.
     */
    String navigate(FragmentDriverTask tasks, String place) {
        Button button = new Button(driver);
        button.setId(R.id.btnRight);
        button.setTag(Reflex.inflate("{\"id\":7,\"code\":\"ED7\",\"status\":\"APPROVED\",\"place\":" + place + "}", History.class));
        tasks.onClick(button);
        return shadowOf(driver).getNextStartedActivity().getData().getSchemeSpecificPart();
    }

    @Test
    public void failedUpdatesAndInvoiceAreReported() throws Exception {
        login();
        History order = placeOrder();
        open();
        until(() -> tab(0).getChildCount() == 1);
        // With the server stopped the toast carries the connection error; with backendUnavailable
        // it carries "Service Unavailable".
        server.stop();
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        confirm();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Fail to update order: Failed to connect"));
        backendUnavailable();
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        confirm();
        until(() -> "Fail to update order: Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        // Any stored invoice file with this name is deleted before the view action, whose expected
        // end here is the 503 toast.
        new File(FileUtils.PREFF_DIR, "EDAY-INVOICE-" + order.getCode() + ".pdf").delete();
        tab(0).getChildAt(0).findViewById(R.id.cvTop).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.acViewInvoice));
        until(() -> "Opps... Something went wrong... 503 Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheUpdateAnswers() throws Exception {
        login();
        placeOrder();
        open();
        until(() -> tab(0).getChildCount() == 1);
        tab(0).getChildAt(0).findViewById(R.id.btnRight).performClick();
        confirm();
        // The activity is destroyed before the update's answer is handled, yet the server still
        // records APPROVED.
        controller.pause().stop().destroy();
        for (int i = 0; i < 10; i++) idle(100);
        assertEquals("APPROVED", waiting().get(0).getStatus());
        // Further idling lets late answers run after destroy, where any exception would fail the
        // test.
        for (int i = 0; i < 10; i++) idle(100);
    }
}
