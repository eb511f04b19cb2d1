package com.dorlalia.kewaiwang.login;

import android.content.Intent;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void loginOpensMainActivity() {
        Intent main = TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
