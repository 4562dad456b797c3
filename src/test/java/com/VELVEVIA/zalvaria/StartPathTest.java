package com.VELVEVIA.zalvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.VELVEVIA.zalvaria.activity.LaunchActivity;
import com.VELVEVIA.zalvaria.activity.SplashActivity;

import org.junit.Test;

public class StartPathTest extends AppTest {

    @Test
    public void firstLaunchOpensTheGuide() {
        launch(LaunchActivity.class);
        waitFor(() -> peekStarted() != null);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginHelperLogsIn() throws Exception {
        String phone = login();
        assertEquals(phone, Contants.user.getLogin_name());
        assertNotNull(Contants.user.getToken());
    }
}
