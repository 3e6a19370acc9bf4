/*
 * Each subclass shapes the phone for one provider path; init then runs, and the test expects that
 * exact OAID back from PapTestSupport.oaidOffMainThread. The OAID carries the subclass's simple
 * name, so a value left by another path cannot pass.
 */
package com.valdanor.pap;

import static com.valdanor.pap.PapTestSupport.APP_PM_ID;
import static com.valdanor.pap.PapTestSupport.SECRET_KEY;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valdanor.pap.action.PAPAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One OAID path a subclass, each in a process of its own: the supplier is picked once per process. */
@RunWith(RobolectricTestRunner.class)
public abstract class OaidPaths {

    /** Makes the phone one whose OAID comes through this path, and gives it this OAID. */
    abstract void givePhone(Application app, String oaid);

    @Test
    public void oaidComesThroughOaidManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        givePhone(app, "oaid-" + getClass().getSimpleName());
        PapTestSupport.setMetaData(app, Integer.parseInt(APP_PM_ID), null);
        // init must follow givePhone, as the phone has to be shaped before the SDK looks for the
        // OAID.
        PAPAction.init(app, APP_PM_ID, SECRET_KEY, true);
        assertEquals("oaid-" + getClass().getSimpleName(), PapTestSupport.oaidOffMainThread());
    }
}
