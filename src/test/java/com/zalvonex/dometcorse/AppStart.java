package com.zalvonex.dometcorse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app from its launcher under Robolectric, against the backend
 * stand-in (started here on a loopback port), follows the steps given in -Dsteps, prints each
 * screen reached and saves the last one as a PNG (-Dpng, default target/screen.png).
 * Steps, separated by ';': tap:TEXT_OR_ID, type:ID=TEXT, drawer:ITEM_TITLE, wait:MILLIS, back, link:URI
 * (RESET_KEY in it stands for the last password reset key the stand-in issued), print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.startBackend();
        AppDriver.pointApiAtBackend();
        AppDriver app = new AppDriver();
        String steps = System.getProperty("steps", "");
        if (!steps.startsWith("link:")) app.launch();
        app.settle(2500);
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) app.tap(arg);
            else if (step.startsWith("type:")) app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (step.startsWith("drawer:")) app.tapDrawerItem(arg);
            else if (step.startsWith("wait:")) app.settle(Long.parseLong(arg));
            else if (step.startsWith("link:")) app.openLink(arg.replace("RESET_KEY", String.valueOf(AppDriver.backend.lastResetKey())));
            else if (step.equals("back")) app.back();
            else if (step.equals("print")) System.out.println(app.screen());
            app.settle(500);
        }
        System.out.println("== Screen\n" + app.screen());
        String png = System.getProperty("png", "target/screen.png");
        app.savePng(png);
        System.out.println("== PNG saved to " + png);
    }
}
