/*
 * Checks that SsoManager's saved-account store survives a simulated process restart. Before each
 * test, and at chosen points inside it, the static accounts cache is cleared by reflection, so the
 * next read has to come from disk. The test saves two accounts and polls until the account file
 * appears. It then checks that the file's bytes do not hold a nickname in plain text. Finally it
 * reloads to see which account was kept, and confirms that removing the last account deletes the
 * file.
 */
package com.elmetia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.elmetia.core.AppContext;
import com.elmetia.model.LoginUserModel;
import com.elmetia.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The saved accounts the login dialog offers: an encrypted file that outlives the process.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoManagerTest {

    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context, "test-key", "test-secret");
        // The cache is cleared only after init, so each test reads the file as a fresh process
        // would.
        forgetCache();
    }

    /** A new process: SsoManager has read nothing yet. */
    private static void forgetCache() throws Exception {
        // Setting the static field to null is what forces the next getAccounts to reload from the
        // file. The field name must match SsoManager's own.
        Field f = SsoManager.class.getDeclaredField("accounts");
        f.setAccessible(true);
        f.set(null, null);
    }

    private File ssoFile() {
        // The file's location is not fixed here. External storage is searched first, then the
        // app's files directory, and the first match wins.
        for (File root : new File[] {Environment.getExternalStorageDirectory(), context.getFilesDir()}) {
            File found = find(root);
            if (found != null) return found;
        }
        return null;
    }

    private static File find(File f) {
        // This is a depth-first search by name. listFiles returns null for plain files and
        // unreadable directories, which ends that branch.
        if (f.getName().equals(".ktsso")) return f;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) { File r = find(c); if (r != null) return r; }
        return null;
    }

    private static User user(String id, String nickname) {
        User u = new User();
        u.userId = id;
        u.nickname = nickname;
        u.platformLoginCode = "phone";
        return u;
    }

    @Test
    public void signedInAccountsAreKeptEncryptedAndCanBeRemoved() throws Exception {
        User game = user("g1", "Gamer");
        // A user with loginUserId set is the game sign-in. The later count of one shows that it is
        // not stored.
        game.loginUserId = "game-user";
        SsoManager.updateAccount(context, game);
        SsoManager.updateAccount(context, user("u1", "Annabel"));
        // The write may finish later, so the test polls every 10 ms for up to 500 tries (about 5
        // s) until the file exists and is non-empty.
        for (int i = 0; i < 500 && (ssoFile() == null || ssoFile().length() == 0); i++) Thread.sleep(10);
        File file = ssoFile();
        assertNotNull("no account file", file);
        // ISO-8859-1 maps each byte to one char, so any byte sequence decodes. A plain-text
        // nickname would then show up as a substring.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("Annabel"));

        forgetCache();
        // With the cache cleared, this read must decrypt the file written above.
        ArrayList accounts = SsoManager.getAccounts(context, true);
        assertEquals("a game sign-in is not kept", 1, accounts.size());
        assertEquals("Annabel", ((LoginUserModel) accounts.get(0)).user.nickname);

        // Removing the only account deletes the file instead of leaving it empty. A fresh read
        // afterwards yields null, not an empty list.
        SsoManager.removeAccount(context, "u1");
        assertFalse(file.exists());
        forgetCache();
        assertTrue(SsoManager.getAccounts(context, true) == null);
    }
}
