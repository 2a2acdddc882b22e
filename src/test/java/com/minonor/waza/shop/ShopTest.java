/*
 * Exercises the catalogue, product detail, ordering, order list, order detail, point history and
 * notices against the shop server from ShopTestBase. Each test logs in a fresh account, so
 * balances and orders start from nothing. Screens load through AsyncTasks on other threads, so the
 * checks wait with waitFor until a view shows loaded data before asserting. Orders and addresses
 * that a screen needs first are made by calling APIManager directly on the test thread.
 */
package com.minonor.waza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopTest extends ShopTestBase {
    /**
     * Product numbers on the server, as the assertions show: VOUCHER is an e-code product on sale,
     * HEADPHONES a product in the second tab, and POWER_BANK a delivery product that reads as sold
     * out.
     */
    static final String VOUCHER = "PRD0000000000001";
    static final String HEADPHONES = "PRD0000000000003";
    static final String POWER_BANK = "PRD0000000000004";

    /**
     * A new account each time, so the order list and point history hold only what the test itself
     * placed.
     */
    private MainActivity loggedIn() throws InterruptedException {
        return login(newAccount(), PASSWORD);
    }

    /** The list's rows once it has loaded. */
    private static RecyclerView rows(View root, int id) throws InterruptedException {
        // The rows come from an asynchronous load, so the list counts as loaded once it has a
        // child view.
        RecyclerView list = (RecyclerView) root.findViewById(id);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt indexes the laid-out child views, not adapter positions; this holds only
        // while every row is on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private ProductDetailActivity detail(String prdNo) throws InterruptedException {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("prd_no", prdNo)).setup().get();
        // The order button turns visible once the product has loaded.
        waitFor(() -> detail.orderButton.getVisibility() == View.VISIBLE);
        return detail;
    }

    private OrderActivity orderScreen(String prdNo) throws InterruptedException {
        tap(detail(prdNo), "Order");
        OrderActivity order = next(OrderActivity.class);
        // The balance line is filled only after the balance request returns, so it marks the
        // screen as ready.
        waitFor(() -> text(order, R.id.orderUserBalance).startsWith("Balance"));
        return order;
    }

    private String placedOrder() {
        // Orders one voucher with the account's password and no address; "0000" is the server's
        // success code.
        Order order = APIManager.placeOrder(app, VOUCHER, 1, PASSWORD, null);
        assertEquals("0000", order.getResult_cd());
        return order.getOrd_no();
    }

    @Test
    public void catalogueListsEachCategoryAndOpensDetail() throws Exception {
        MainActivity main = loggedIn();
        RecyclerView list = rows(main.getWindow().getDecorView(), R.id.recyclerview);
        // The first tab's category holds two products. Prices show dot-grouped thousands: 100000
        // becomes "P 100.000".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mobile Data 10 GB", rowText(list, 0, R.id.textTitle));
        assertEquals("P 100.000", rowText(list, 0, R.id.textPrice));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The null check covers the moment when the old fragment is gone and the new one has no
        // rows yet. Waiting for the second tab's first title makes sure the old list is not read.
        waitFor(() -> main.findViewById(R.id.textTitle) != null
                && text(main, R.id.textTitle).equals("Power Bank 10000 mAh"));
        list = rows(main.getWindow().getDecorView(), R.id.recyclerview);
        // A long name is cut and ends in "...".
        assertEquals("Wireless Noise Cancelling Over-Ear ...", rowText(list, 1, R.id.textTitle));
        assertEquals("P 3.560.000", rowText(list, 1, R.id.textPrice));
        list.getChildAt(1).performClick();
        // Tapping a row opens the detail for that row's product number.
        assertEquals(HEADPHONES, next(ProductDetailActivity.class).productNo);
    }

    @Test
    public void catalogueTabChangedWhileLoadingShowsTheNewTab() throws Exception {
        loggedIn();
        // The loads wait until both tabs' fragments are made: the first tab's is gone by then.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued instead of run, so both tabs' loads finish only after the first
        // tab's fragment has been replaced. The list must then show the second tab's products.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling commits the pending fragment transactions before the held loads run.
        shadowOf(Looper.getMainLooper()).idle();
        loads.forEach(Runnable::run);
        RecyclerView list = rows(main.getWindow().getDecorView(), R.id.recyclerview);
        assertEquals("Power Bank 10000 mAh", rowText(list, 0, R.id.textTitle));
    }

    @Test
    public void productDetailShowsProductAndGuardsOrdering() throws Exception {
        loggedIn();
        ProductDetailActivity detail = detail(VOUCHER);
        assertEquals("Game Voucher 50.000", text(detail, R.id.detailProductName));
        assertEquals("P 50.000", text(detail, R.id.detailProductPrice));
        assertEquals("A code for 50.000 in game credit.", text(detail, R.id.detailProductDesc));
        assertEquals("Product Type : E-Code Product", text(detail, R.id.detailProductType));
        assertEquals("Sale", text(detail, R.id.detailProductStatus));
        // The floating button is shown for a product on sale, and its intent carries the number,
        // price and type code.
        assertEquals(View.VISIBLE, detail.orderFab.getVisibility());
        detail.orderFab.performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(VOUCHER, order.getStringExtra("prd_no"));
        assertEquals(50000L, order.getLongExtra("prd_price", 0));
        assertEquals("TYP001", order.getStringExtra("prd_type_cd"));

        // A sold-out product still loads its detail, but tapping Order only shows a toast and
        // starts nothing.
        ProductDetailActivity soldOut = detail(POWER_BANK);
        assertEquals("Product Type : Delivery Product", text(soldOut, R.id.detailProductType));
        assertEquals("Sold Out", text(soldOut, R.id.detailProductStatus));
        tap(soldOut, "Order");
        assertEquals("You can not order. Please Check Status.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eCodeOrderHandsOutCodesAndCharges() throws Exception {
        loggedIn();
        OrderActivity order = orderScreen(VOUCHER);
        assertEquals("User Name : Tester", text(order, R.id.orderUserName));
        assertEquals("Order Amount : P 50.000", text(order, R.id.orderTotalAmount));
        assertEquals("Balance : P 5.000.000", text(order, R.id.orderUserBalance));
        // An e-code product needs no address, so that section is hidden.
        assertEquals(View.GONE, order.findViewById(R.id.layoutOrderUserAddress).getVisibility());

        type(order, R.id.editOrderUserPw, "not-the-password");
        tap(order, "Confirm Order");
        // An order refusal carries the title ORDER ERROR instead of ERROR.
        assertEquals("ORDER ERROR: The password is wrong.", nextPopup());

        type(order, R.id.editOrderUserPw, PASSWORD);
        tap(order, "Confirm Order");
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> detail.ecodeCard.getVisibility() == View.VISIBLE);
        // A code starting "GV50-", then a second line with a PIN of four digits.
        assertTrue(text(detail, R.id.orderDetailECode).matches("GV50-\\S+\n   - Extra Code : PIN \\d{4}"));
        assertEquals(View.GONE, detail.deliveryCard.getVisibility());
        // 5.000.000 minus the 50.000 voucher leaves 4950000 in the cache; the update arrives after
        // the screen opens, hence the wait.
        waitFor(() -> "4950000".equals(CacheManager.getString(app, "balance", "")));
    }

    @Test
    public void deliveryOrderSavesTheAddressFirst() throws Exception {
        loggedIn();
        // With a null address number the server saves a new address; the order screen then starts
        // filled from it.
        assertTrue(APIManager.updateAddress(app, null, "Home", "10110", "Jl. Merdeka 17", "081234567890", "0213456789", "7a1b2c3d"));
        OrderActivity order = orderScreen(HEADPHONES);
        waitFor(() -> text(order, R.id.editOrderAddrZipCode).length() > 0);
        assertEquals("Jl. Merdeka 17", text(order, R.id.editOrderAddrDetail));
        assertEquals("7a1b2c3d", text(order, R.id.editOrderAddrBbmPin));

        // The edited detail is sent with the order, so the order shows it and not the saved one.
        type(order, R.id.editOrderAddrDetail, "Jl. Sudirman 5, Jakarta");
        type(order, R.id.editOrderUserPw, PASSWORD);
        tap(order, "Confirm Order");
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> detail.deliveryCard.getVisibility() == View.VISIBLE);
        assertEquals("Address : Jl. Sudirman 5, Jakarta", text(detail, R.id.orderDetailAddrDetail));
        assertEquals("Zip Code : 10110", text(detail, R.id.orderDetailAddrZipCode));
        // The pin was saved in lower case and shows in upper case.
        assertEquals("BBM PIN : 7A1B2C3D", text(detail, R.id.orderDetailAddrBbmPin));
        // A delivery order starts as Ordered; the e-code order in orderDetailShowsTheOrder is
        // Completed at once.
        assertEquals("Status : Ordered", text(detail, R.id.orderDetailOrderStatus));
        assertEquals(View.GONE, detail.ecodeCard.getVisibility());
    }

    @Test
    public void orderListShowsOrdersAndOpensOne() throws Exception {
        MainActivity main = loggedIn();
        String ordNo = placedOrder();
        shadowOf(main).clickMenuItem(R.id.action_orders);
        OrderListActivity orders = next(OrderListActivity.class);
        RecyclerView list = rows(orders.getWindow().getDecorView(), R.id.recyclerviewOrderList);
        // Exactly one, since the account is new and placed only this order.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Game Voucher 50.000", rowText(list, 0, R.id.textTitleOrderList));
        assertEquals("Total : P 50.000", rowText(list, 0, R.id.textPriceOrderList));
        assertTrue(rowText(list, 0, R.id.textOrdDateOrderList).startsWith("Order Date : "));
        list.getChildAt(0).performClick();
        assertEquals(ordNo, next(OrderDetailActivity.class).orderNo);
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        loggedIn();
        String ordNo = placedOrder();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("ord_no", ordNo)).setup().get();
        waitFor(() -> text(detail, R.id.orderDetailOrdNo).length() > 0);
        assertEquals("Order No : " + ordNo, text(detail, R.id.orderDetailOrdNo));
        assertEquals("Game Voucher 50.000", text(detail, R.id.orderDetailProductName));
        assertEquals("P 50.000", text(detail, R.id.orderDetailProductPrice));
        assertEquals("Quantity : 1", text(detail, R.id.orderDetailOrdQty));
        assertEquals("Product Type : E-Code Product", text(detail, R.id.orderDetailProductType));
        assertEquals("Status : Completed", text(detail, R.id.orderDetailOrderStatus));
        // The order was placed moments ago, so its date is today in the day-month-year form the
        // screen uses.
        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        assertTrue(text(detail, R.id.orderDetailOrderDate).startsWith("Order Date : " + today));
    }

    @Test
    public void pointHistoryShowsTotalUsedAndRemaining() throws Exception {
        MainActivity main = loggedIn();
        placedOrder();
        shadowOf(main).clickMenuItem(R.id.action_history);
        HistoryActivity history = next(HistoryActivity.class);
        waitFor(() -> text(history, R.id.point_plus).length() > 0);
        // The history groups thousands with spaces after "P" and two spaces: a total of 5 000 000,
        // 50 000 used, and 4 950 000 remaining.
        assertEquals("P  5 000 000", text(history, R.id.point_plus));
        assertEquals("P  50 000", text(history, R.id.point_minus));
        assertEquals("P  4 950 000", text(history, R.id.point_remain));
    }

    @Test
    public void noticesArePagedNewestFirst() throws Exception {
        loggedIn();
        // The arguments are a limit and the sequence number to start below, with 0 for none. (2,
        // 0) gives the two newest; (10, 2) gives what is older than sequence 2; (10, 1) finds
        // nothing and returns null.
        List<HashMap> first = APIManager.getNotifications(app, 2, 0);
        assertEquals(2, first.size());
        assertEquals("Delivery", first.get(0).get("title"));
        assertEquals("New vouchers", first.get(1).get("title"));
        List<HashMap> rest = APIManager.getNotifications(app, 10, 2);
        assertEquals(1, rest.size());
        assertEquals("Welcome", rest.get(0).get("title"));
        assertNull(APIManager.getNotifications(app, 10, 1));
    }

    @Test
    public void unknownDeviceEndsTheSession() throws Exception {
        loggedIn();
        // A device number the server does not know gets a refusal. getProduct then returns null,
        // and the app clears the session keys from the cache.
        CacheManager.putString(app, "device_no", "DEV-unknown");
        assertNull(APIManager.getProduct(app, VOUCHER));
        assertEquals("", CacheManager.getString(app, "device_no", ""));
        assertEquals("", CacheManager.getString(app, "public_mod", ""));
    }
}
