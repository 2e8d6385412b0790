/*
 * Tests UserDao as a store of name/password rows. update inserts or overwrites a row, and
 * findPassword reads it back. A special "cur" row holds the remembered account name, so finding
 * that account's password takes two lookups. findAllByTimeOrder lists the rows newest first and
 * leaves out "cur". updateByPassword renames whichever row holds a given password.
 */
package com.galratro.core.db;

import static org.junit.Assert.assertEquals;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.testing.SdkTestState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private UserDao dao;

    @Before
    public void setUp() {
        SdkTestState.reset();
        dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each account is joined with its password as "account/password", so whole lists can be
     * compared in one assertion.
     */
    private static List<String> names(List<UserInfo> users) {
        List<String> names = new ArrayList<>();
        for (UserInfo user : users) {
            names.add(user.getUserAccount() + "/" + user.getPassword());
        }
        return names;
    }

    @Test
    public void curPointsAtTheRememberedAccount() {
        // An unknown name gives an empty string, not null.
        assertEquals("", dao.findPassword("cur"));
        dao.update("zk1001", "secret1");
        dao.update("cur", "zk1001");

        // The inner lookup turns "cur" into "zk1001"; the outer one gives that account's password.
        assertEquals("secret1", dao.findPassword(dao.findPassword("cur")));
        dao.update("zk1001", "secret2");
        assertEquals("secret2", dao.findPassword("zk1001"));
    }

    @Test
    public void listsTheAccountsNewestFirstWithoutCur() throws InterruptedException {
        dao.update("zk1001", "secret1");
        // The sleeps give each update a distinct time, so the order of the list is fixed.
        Thread.sleep(5);
        dao.update("手机登录:13800000001", "token1");
        Thread.sleep(5);
        dao.update("cur", "手机登录:13800000001");
        Thread.sleep(5);
        // Rewriting zk1001 makes it the newest row, so it comes first in the list even though it
        // was stored first.
        dao.update("zk1001", "secret1");

        List<String> expected = new ArrayList<>();
        expected.add("zk1001/secret1");
        expected.add("手机登录:13800000001/token1");
        assertEquals(expected, names(dao.findAllByTimeOrder()));
    }

    @Test
    public void updateByPasswordRenamesTheRowHoldingThePassword() {
        dao.update("手机登录:13800000001", "token1");
        dao.update("cur", "手机登录:13800000002");
        // The row holding token1 is renamed to the new phone name, so the old name reads "" and
        // "cur" now resolves to token1.
        dao.updateByPassword("手机登录:13800000002", "token1");

        assertEquals("", dao.findPassword("手机登录:13800000001"));
        assertEquals("token1", dao.findPassword(dao.findPassword("cur")));
    }
}
