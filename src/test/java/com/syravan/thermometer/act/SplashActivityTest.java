/*
 * Tests where SplashActivity leads from three starting states: no stored user, a stored current
 * user with an empty year, and one with a year set. The user is written to UserDatabase and named
 * current through CommonPrefs before the splash is set up. The main looper is idled by explicit
 * amounts to pass the splash delay. An empty year leads to the profile screen straight away, while
 * the other two cases are reached only after idling.
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermApplication;
import com.syravan.thermometer.act.user.LoginActivity;
import com.syravan.thermometer.act.user.UserInfoActivity;
import com.syravan.thermometer.service.CloudService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.model.User;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutUserTheSplashLeadsToLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // After one idle second nothing has started yet; after a second one login has, so the
        // delay falls between one and two seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen built from that intent must show its name and password fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_name_et));
        assertNotNull(login.findViewById(R.id.login_pwd_et));
    }

    @Test
    public void storedUserWithoutYearOpensFirstProfile() {
        ThermApplication app = (ThermApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("7");
        // With an empty year the splash starts UserInfoActivity and finishes during setup, with no
        // idling needed.
        user.setYear("");
        UserDatabase.getInstance(app).saveUser(user);
        CommonPrefs.saveCurrentUserId(app, "7");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The profile screen must build from the splash's intent and show its baby name field.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertNotNull(info.findViewById(R.id.baby_name_et));
    }

    @Test
    public void storedUserWithYearStaysLoggedInAndStartsServices() {
        ThermApplication app = (ThermApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("8");
        user.setYear("2023");
        UserDatabase.getInstance(app).saveUser(user);
        CommonPrefs.saveCurrentUserId(app, "8");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Two idle seconds are enough for MainActivity to start, and the next started service is
        // CloudService.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CloudService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
