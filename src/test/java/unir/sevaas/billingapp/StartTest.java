package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void getStartedRegistersOwnerAndOpensDashboard() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        assertEquals("1", Screens.value("Select userid from tbluserinfo"));
        assertEquals("27ABCDE1234F1Z5", Screens.value("Select gstno from tbluserinfo"));
        assertEquals("0.0", Screens.text(dash, R.id.txvcusttotcreditsale));
    }

    @Test
    public void registrationRefusesEmptyField() {
        Screens.grantStorage();
        Pagevendlognew reg = Robolectric.buildActivity(Pagevendlognew.class).setup().get();
        Screens.type(reg, R.id.etBusinessOwnerName, "Ravi");
        Screens.tap(reg, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertNull(Screens.value("Select userid from tbluserinfo"));
    }
}
