package standin;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.drarilin.android.ForceTV;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.request.LoginRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.BackendStandIn;
import standin.backend.Billing;
import standin.renderer.RendererStandIn;

/**
 * Base of the tests: the stand-ins on loopback (started once per JVM), SERVER_PATH pointed at the
 * backend stand-in, nobody logged in, and a wait that runs the main looper while the network
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {

    protected static BackendStandIn backend;
    protected static RendererStandIn renderer;

    @Before
    public void startStandIns() throws Exception {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            renderer = RendererStandIn.start(0);
        }
        backend.setBilling(null);
        backend.setUpgradeVersion(2);
        System.setProperty("cling.renderers", "Living room TV=" + renderer.controlUrl());
        ForceConstant.SERVER_PATH = backend.baseUrl();
        ForceTV.initForceClient();
        ForceApplication.loginInfo = null;
        ForceApplication.member = null;
        ForceApplication.authorizedKey = "";
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Logs in through the library, as the login screen does; a member's info is loaded too. */
    protected static void login(String user, String password) throws Exception {
        final boolean[] done = new boolean[1];
        LoginRequest request = new LoginRequest(user, password);
        request.setOnLoginListener(new LoginRequest.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(int reason) {
                fail("login failed with " + reason);
            }
        });
        request.startRequest();
        waitFor("login of " + user, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** A fresh member, logged in; returns the user name. */
    protected static String member() throws Exception {
        String user = "u" + System.nanoTime();
        backend.addUser(user, "pw");
        login(user, "pw");
        return user;
    }

    /** Installs a paying Billing in the backend (test code only; reset before each test). */
    protected static void pay() {
        backend.setBilling(new Billing() {
            @Override
            public boolean charge(String user, String item, float price) {
                return true;
            }
        });
    }
}
