package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void getStartedRegistersOwnerAndOpensDashboard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.get_started_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Pagevendlognew.class.getName(), next.getComponent().getClassName());

        Pagevendlognew reg = Robolectric.buildActivity(Pagevendlognew.class, next).setup().get();
        reg.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Empty fields...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
        int[] ids = {R.id.etBusinessOwnerName, R.id.etBusinessName, R.id.etMobileNumber, R.id.etFullAddress, R.id.editState, R.id.editDistrict, R.id.etPinCode, R.id.etGstNumber};
        for (int id : ids) ((EditText) reg.findViewById(id)).setText("v" + id);
        reg.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Pagevenddashbonew.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        android.database.Cursor c = new DBCode(reg).GetCursorQry("Select userid,gstno from tbluserinfo");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals("v" + R.id.etGstNumber, c.getString(1));
    }
}
