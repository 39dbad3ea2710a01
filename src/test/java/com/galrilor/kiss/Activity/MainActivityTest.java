/*
 * Checks that the main screen shows a balance changed on the server once it comes back from
 * another screen, and that each of its four buttons opens its screen with the title bar's back
 * returning.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void showsTheRefreshedBalanceAndOpensItsFourScreens() {
        loginAs("oWx_xiaoming");
        server.user("oWx_xiaoming").addProperty("Money", 20.5);
        // Leaving and returning makes the main screen resume, which is when the new balance
        // appears.
        phone.tap("Activity_Main_Btn_Item0").tap("back");
        phone.until(() -> text(R.id.Activity_Main_Txt_Money).equals("20.50元"), 3000);
        assertEquals("20.50元", text(R.id.Activity_Main_Txt_Money));

        String[] buttons = {"Activity_Main_Btn_Item0", "Activity_Main_Btn_Item1", "Activity_Main_Btn_Item2", "Activity_Main_Btn_Item3"};
        Class<?>[] screens = {GetHbActivity.class, FriendActivity.class, TuiWebActivity.class, ExChangeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tapAndWaitFor(buttons[i], screens[i]);
            tapAndWaitFor("Layout_Top_Btn_Back", MainActivity.class);
        }
    }
}
