/*
 * Tests OrderDao on the Robolectric application. SdkTestState.reset runs before each test, so no
 * media channel is set at the start. Orders come from order(), which fixes every field except the
 * order number. The tests cover three things: add stores nothing until setmSDKTP gives a channel;
 * findAll returns stored rows only for the numbers asked for; and the number of update calls
 * decides when delete with an empty list purges rows.
 */
package com.galratro.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratro.core.common.bean.PayInfoV2;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.testing.SdkTestState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {
    private OrderDao dao;

    @Before
    public void setUp() {
        SdkTestState.reset();
        dao = OrderDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * product_amount and currency_code are left unset here; the stored row still reads back as 0
     * and 'CNY'.
     */
    private static PayInfoV2 order(String no) {
        PayInfoV2 order = new PayInfoV2();
        order.setOrder_no(no);
        order.setProduct_name("60 gems");
        order.setProduct_id("gem60");
        order.setPay_type(2);
        order.setTotal_charge(600);
        return order;
    }

    @Test
    public void keepsAnOrderOnlyWhenAMediaChannelIsSet() {
        // With no channel set, add returns false and no row is written.
        assertFalse(dao.add(order("A1")));
        assertFalse(dao.isOrderExist("A1"));

        SdkInfo.getInstance().setmSDKTP("toutiao");
        assertTrue(dao.add(order("A1")));
        assertTrue(dao.isOrderExist("A1"));
        assertEquals(Collections.singletonList("A1"), dao.findAllOrderNo());
    }

    @Test
    public void findAllReadsBackTheStoredFields() {
        SdkInfo.getInstance().setmSDKTP("toutiao");
        dao.add(order("A1"));
        dao.add(order("B2"));

        assertEquals("[PayInfo{order_no='B2', product_name='60 gems', product_id='gem60', product_amount=0,"
                        + " pay_type=2, currency_code='CNY', total_charge=600}]",
                dao.findAll(Collections.singletonList("B2")).toString());
        // Asking for two numbers returns both rows, and asking for none returns an empty list.
        assertEquals(2, dao.findAll(Arrays.asList("A1", "B2")).size());
        assertTrue(dao.findAll(Collections.<String>emptyList()).isEmpty());
    }

    @Test
    public void deletePurgesAnOrderAfterItsThirdRetry() {
        SdkInfo.getInstance().setmSDKTP("toutiao");
        dao.add(order("A1"));
        dao.update();
        dao.update();
        // After two update calls, delete with an empty list returns false and A1 is kept.
        assertFalse(dao.delete(Collections.<String>emptyList()));
        assertTrue(dao.isOrderExist("A1"));

        dao.update();
        // The third update call makes the same delete return true and remove A1.
        assertTrue(dao.delete(Collections.<String>emptyList()));
        assertFalse(dao.isOrderExist("A1"));
    }

    @Test
    public void deleteRemovesTheNamedOrders() {
        SdkInfo.getInstance().setmSDKTP("toutiao");
        dao.add(order("A1"));
        dao.add(order("B2"));
        dao.add(order("C3"));

        // Deleting named orders returns false but still removes A1 and C3, which leaves only B2.
        assertFalse(dao.delete(Arrays.asList("A1", "C3")));
        assertEquals(Collections.singletonList("B2"), dao.findAllOrderNo());
    }
}
