/*
 * Tests RegisterActivity's phone-code login and WeChat login against the host's server. setUp
 * builds the activity after the host starts. Each test then waits for a toast or for the activity
 * to finish and checks the user stored through SharePreferenceManager, where a failed login leaves
 * the id at 0.
 */
package com.sydera.livewallpaper.model_register;

import android.widget.EditText;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Its last four digits, 8000, reappear in the user name the phone login is expected to store.
     */
    private static final String PHONE = "13800138000";
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndTakesTheSentOne() throws Exception {
        ((EditText) activity.findViewById(R.id.register_phone)).setText(PHONE);
        activity.findViewById(R.id.register_send_code).performClick();
        AppHost.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server recorded as sent to this phone.
        String sent = AppHost.server.lastSmsCode(PHONE);

        EditText code = activity.findViewById(R.id.register_get_code);
        // Picks a code sure to differ from the sent one: 1111 if the sent one is 0000, otherwise
        // 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.register_sign_in).performClick();
        AppHost.until(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the activity open and stores no user.
        assertFalse(activity.isFinishing());
        assertEquals(0, SharePreferenceManager.getInstance(activity).getUserId());

        code.setText(sent);
        activity.findViewById(R.id.register_sign_in).performClick();
        // The sent code finishes the activity and stores a user with a positive id.
        AppHost.until(() -> activity.isFinishing());
        assertTrue(SharePreferenceManager.getInstance(activity).getUserId() > 0);
        assertEquals("用户8000", SharePreferenceManager.getInstance(activity).getUserName());
    }

    @Test
    public void weChatLoginStoresTheWeChatUser() throws Exception {
        // The WeChat button logs in without any typed input and stores the WeChat user's name.
        activity.findViewById(R.id.register_sign_chat).performClick();
        AppHost.until(() -> activity.isFinishing());
        assertTrue(SharePreferenceManager.getInstance(activity).getUserId() > 0);
        assertEquals("微信用户", SharePreferenceManager.getInstance(activity).getUserName());
    }
}
