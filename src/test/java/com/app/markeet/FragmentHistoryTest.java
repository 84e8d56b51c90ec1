package com.app.markeet;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.app.markeet.connection.API;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.History;
import com.app.markeet.utils.FileUtils;
import com.app.markeet.utils.Permissions;
import com.app.markeet.widget.PDFViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, its menu and invoices. */
public class FragmentHistoryTest extends AppTest {

    ActivityMain main;
    View page;
    RecyclerView list;

    /**
     * Index 2 of mFragmentList is the history page.
     */
    void open() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        page = main.mFragmentList.get(2).getView();
        list = page.findViewById(R.id.RecyclerView);
    }

    /**
     * Acts on row 0, the only row in these tests.
     */
    PopupMenu menu() {
        list.getChildAt(0).findViewById(R.id.btnMore).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu menu, int item) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void withoutTokenAsksToLogIn() {
        open();
        assertTrue(texts(page).contains(main.getString(R.string.inv_login_and_view)));
        // Without a token, btnAction offers a login, and the dialog it opens has the etLogin
        // field.
        page.findViewById(R.id.btnAction).performClick();
        assertNotNull(latestDialog().findViewById(R.id.etLogin));
    }

    @Test
    public void emptyHistoryOffersRefresh() throws Exception {
        login();
        open();
        idle(500);
        assertTrue(texts(page).contains(main.getString(R.string.inv_no_invoice)));
        placeOrder();
        // The order was placed after the page loaded, so it appears only once btnAction refreshes
        // the list.
        page.findViewById(R.id.btnAction).performClick();
        until(() -> list.getAdapter() != null && list.getChildCount() == 1);
    }

    @Test
    public void ordersListedAndCancelledWithinTwoHours() throws Exception {
        login();
        History order = placeOrder();
        open();
        until(() -> list.getChildCount() == 1);
        // The total is the backend's estimate for one kilo, RM 12.90, not the RM 1 unit price in
        // the helper's product.
        assertTrue(texts(list).containsAll(Arrays.asList(order.getCode(), "just now", "RM 12.90", "WAITING APPROVAL")));

        PopupMenu menu = menu();
        assertTrue(menu.getMenu().findItem(R.id.acCancelOrder).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.acSendInvoice).isVisible());
        choose(menu, R.id.acCancelOrder);
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> texts(list).contains("CANCELLED"));
        assertEquals("CANCELLED", API.create().getHistory().execute().body().getData().get(0).getStatus());
        menu = menu();
        // Once cancelled, both cancel and view invoice are hidden.
        assertFalse(menu.getMenu().findItem(R.id.acCancelOrder).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.acViewInvoice).isVisible());
    }

    @Test
    public void viewProductsAndOrderAgain() throws Exception {
        login();
        placeOrder();
        open();
        until(() -> list.getChildCount() == 1);
        choose(menu(), R.id.acViewProducts);
        View dialog = latestDialog().getWindow().getDecorView();
        idle(100);
        assertTrue(texts(dialog).containsAll(Arrays.asList("Red Apple", "RM 12.90")));
        // btnLeft orders again: it puts product 101 in the cart and starts checkout.
        dialog.findViewById(R.id.btnLeft).performClick();
        assertEquals(101, CartManager.getList().get(0).getId());
        assertEquals(ActivityCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invoiceNeedsStorageThenIsFetchedOnceAndCachedAndAFailedFetchSaysSo() throws Exception {
        login();
        placeOrder();
        open();
        until(() -> list.getChildCount() == 1);
        choose(menu(), R.id.acViewInvoice);
        // Without permission or a rationale flag, a dialog says storage is disallowed.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(main.getString(R.string.perm_disallowed_storage_title)));
        for (String permission : Permissions.STORAGE)
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        choose(menu(), R.id.acViewInvoice);
        View ask = latestDialog().getWindow().getDecorView();
        assertTrue(texts(ask).containsAll(Arrays.asList(main.getString(R.string.ask_storage_title), main.getString(R.string.ALLOW), main.getString(R.string.NO))));
        // With a rationale flag the app asks first; NO closes the dialog without a request.
        ask.findViewById(R.id.btnNotAllow).performClick();
        assertFalse(latestDialog().isShowing());
        choose(menu(), R.id.acViewInvoice);
        ask = latestDialog().getWindow().getDecorView();
        ask.findViewById(R.id.btnAction).performClick();
        // ALLOW requests exactly the STORAGE permissions.
        assertArrayEquals(Permissions.STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        // the first storage folder can't be made, so the second one is used
        String first = FileUtils.BACKUP_DIR;
        // The path goes under a plain temp file, so the folder can't be made and BACKUP_DIR2 is
        // used instead.
        FileUtils.BACKUP_DIR = File.createTempFile("file", null) + "/EDAY/";
        choose(menu(), R.id.acViewInvoice);
        Intent[] viewer = new Intent[1];
        until(() -> (viewer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PDFViewer.class.getName(), viewer[0].getComponent().getClassName());
        File pdf = (File) viewer[0].getSerializableExtra(PDFViewer.FROM_FILE);
        assertTrue(pdf.getName().startsWith("INVOICE-") && pdf.length() > 0);
        assertEquals(FileUtils.BACKUP_DIR2, pdf.getParent() + "/");

        server.stop();
        // The backend is down, yet sending still works because the invoice file is kept from the
        // first fetch.
        choose(menu(), R.id.acSendInvoice);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(pdf.delete());
        choose(menu(), R.id.acViewInvoice);
        // With the file gone and no backend, the fetch fails and a toast says so.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Opps... Something went wrong..."));

        // an error answer is reported and not kept as the invoice
        ShadowToast.reset();
        backendUnavailable();
        choose(menu(), R.id.acViewInvoice);
        until(() -> "Opps... Something went wrong... 503 Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // A 503 answer is shown in the toast, and no invoice file is written.
        assertFalse(pdf.exists());
        // BACKUP_DIR gets its saved value back, and PREFF_DIR is set to the same value.
        FileUtils.BACKUP_DIR = FileUtils.PREFF_DIR = first;
    }
}
