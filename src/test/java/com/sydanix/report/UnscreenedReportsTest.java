/*
 * Calls Register, CheckCodeRequest, PasswordLogin, TokenSubmit and AccountLookup directly against
 * the test server, as a screen would. Each call gets a Handler and posts a Message whose Bundle
 * holds the answer. sendresult tells whether the request went through, result is an int the server
 * sends back, and senddata holds the server's text. The account type follows the values used here:
 * 2 with a phone number, 3 with an email, 4 with a name. answer blocks until the Message arrives,
 * so each test reads its answers in order.
 */
package com.sydanix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydanix.testing.GameServerRule;
import com.sydanix.testing.Screens;
import com.sydanix.ylzhsgoogle.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import gameserver.GameServer;

/** The report calls that are public but that no screen makes, called as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class UnscreenedReportsTest {
    @Rule
    public final GameServerRule gameServer = new GameServerRule();
    /**
     * Built fresh before each test; the report classes take it as their context.
     */
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Makes the call with a Handler on the main looper and returns the message's data. */
    private static Bundle answer(Consumer<Handler> call) {
        // A one-element array, because the anonymous Handler can only capture effectively final
        // locals.
        Bundle[] got = new Bundle[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main looper, so it is only reached while waitUntil idles that
                // looper.
                got[0] = msg.getData();
            }
        });
        Screens.waitUntil(() -> got[0] != null);
        return got[0];
    }

    private void register(int type, String account) {
        // Each registration must succeed; otherwise the lookups and codes below would test
        // nothing.
        assertTrue(answer(h -> new Register(activity).start(type, account, "secret12", h)).getBoolean("sendresult"));
    }

    @Test
    public void checkCodeIsSentToARegisteredPhoneAndEmail() {
        register(2, "01012345678");
        register(3, "kim@mail.example");

        Bundle phone = answer(h -> new CheckCodeRequest(activity).requestCheckCode(2, "01012345678", h));
        assertTrue(phone.getBoolean("sendresult"));
        assertEquals(0, phone.getInt("result"));
        // The server keeps the code it sent for this account.
        assertNotNull(gameServer.server.codeFor("01012345678"));

        assertTrue(answer(h -> new CheckCodeRequest(activity).requestCheckCode(3, "kim@mail.example", h))
                .getBoolean("sendresult"));
        assertNotNull(gameServer.server.codeFor("kim@mail.example"));

        // This email was never registered, so the server answers with NO_ACCOUNT and result 1, not
        // 0.
        Bundle unknown = answer(h -> new CheckCodeRequest(activity).requestCheckCode(3, "lee@mail.example", h));
        assertFalse(unknown.getBoolean("sendresult"));
        assertEquals(GameServer.NO_ACCOUNT, unknown.getString("senddata"));
        assertEquals(1, unknown.getInt("result"));
    }

    @Test
    public void tokenSubmitSendsTheLoginTokenWithItsSuffix() {
        register(4, "kimplayer");
        // TokenSubmit sends the login's token, so a password login comes first.
        assertTrue(answer(h -> new PasswordLogin(activity).start(4, "kimplayer", "secret12", h)).getBoolean("sendresult"));

        Bundle submitted = answer(h -> new TokenSubmit(activity).start("-renew", h));
        // The server's text is the failure message.
        assertTrue(submitted.getString("senddata"), submitted.getBoolean("sendresult"));
    }

    @Test
    public void lookupTellsATakenNamePhoneOrEmailFromAFreeOne() {
        register(4, "kimplayer");
        register(3, "kim@mail.example");

        Bundle name = answer(h -> new AccountLookup(activity).request(4, "kimplayer", h));
        assertTrue(name.getBoolean("sendresult"));
        // Result 1 means taken: "kimplayer" was registered above.
        assertEquals(1, name.getInt("result"));
        // A phone number that was never registered, sent with a country code, gives 0, meaning
        // free.
        Bundle phone = answer(h -> new AccountLookup(activity).requestWithCountry(2, "82", "01099998888", h));
        assertTrue(phone.getBoolean("sendresult"));
        assertEquals(0, phone.getInt("result"));
        assertEquals(1, answer(h -> new AccountLookup(activity).request(3, "kim@mail.example", h)).getInt("result"));
    }
}
